/*
 * Forwards a long click to the item view at the adapter's selectedPosition rather than handling
 * the view it was set on.
 */
package app.adapter;

import android.view.View;

public class ChannelLongClickListener implements View.OnLongClickListener {

    public final ChannelGridAdapter adapter;

    public ChannelLongClickListener(ChannelGridAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View v) {

        if (adapter.getRecyclerView().findViewHolderForAdapterPosition(this.adapter.selectedPosition) != null
                && adapter.getRecyclerView().findViewHolderForAdapterPosition(this.adapter.selectedPosition).itemView != null)
        adapter.getRecyclerView().findViewHolderForAdapterPosition(this.adapter.selectedPosition).itemView.performLongClick();

        // The long click is reported as consumed even when no holder was found and nothing was
        // forwarded.
        return true;
    }
}
