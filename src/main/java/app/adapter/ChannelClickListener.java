/*
 * Forwards any click it receives to the item view at the adapter's selectedPosition, so the
 * clicked view itself is ignored.
 */
package app.adapter;

import android.view.View;

public class ChannelClickListener implements View.OnClickListener {

    public final ChannelGridAdapter adapter;

    public ChannelClickListener(ChannelGridAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // Nothing happens when the selected row has no laid-out holder, such as when it is
        // scrolled off screen.
        if (adapter.getRecyclerView().findViewHolderForAdapterPosition(this.adapter.selectedPosition) != null
                && adapter.getRecyclerView().findViewHolderForAdapterPosition(this.adapter.selectedPosition).itemView != null)
            adapter.getRecyclerView().findViewHolderForAdapterPosition(this.adapter.selectedPosition).itemView.performClick();
    }
}
