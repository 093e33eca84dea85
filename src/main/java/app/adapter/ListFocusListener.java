/*
 * Redraws the channel list's selected item when the list gains or loses focus.
 */
package app.adapter;

import android.view.View;

public class ListFocusListener implements View.OnFocusChangeListener {
    public final ChannelListAdapter adapter;

    public ListFocusListener(ChannelListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        if(hasFocus){
            ChannelListAdapter.setPendingPosition(this.adapter,0);
        }


        // Gaining focus first resets pendingPosition to 0, so the -100 skip only applies on losing
        // focus, after ListKeyListener's DOWN handling has set it.
        if(ChannelListAdapter.getPendingPosition(this.adapter) != -100)
        this.adapter.notifyItemChanged(ChannelListAdapter.getSelectedPosition(this.adapter));

    }
}
