/*
 * On every focus change the grid selection returns to item 0, and both the old and the new
 * selected items are redrawn.
 */
package app.adapter;

import android.view.View;

public class ChannelFocusListener implements View.OnFocusChangeListener {

    public final ChannelGridAdapter adapter;

    public ChannelFocusListener(ChannelGridAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        // Only gaining focus resets pendingPosition; losing focus keeps its current value.
        if (hasFocus) {
            adapter.pendingPosition = 0;
        }

        adapter.notifyItemChanged(adapter.selectedPosition);
        adapter.setSelectedPosition(0);

        adapter.notifyItemChanged(adapter.selectedPosition);

    }
}
