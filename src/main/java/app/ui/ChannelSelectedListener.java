/*
 * When a channel row becomes selected, it records the row as the last group view and last focused
 * menu item. It sets the fragment's ignore-EPG-selection flag and posts MSG_LOAD_EPG to
 * MenuFragment.handler. Pending MSG_LOAD_EPG messages are removed first, so fast scrolling loads
 * EPG data only for the row that ends up selected. It consumes the ignore-group-selection flag set
 * by GroupSelectedListener: the first channel selection after a group change clears focus instead
 * of painting the focus background.
 */
package app.ui;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import org.sopcast.android.R;
import org.sopcast.android.beans.ChannelBean;

public class ChannelSelectedListener implements AdapterView.OnItemSelectedListener {
    public final MenuFragment owner;
    public ChannelSelectedListener(MenuFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View v, int position, long id) {
        if (v != null) {
            this.owner.lastGroupView = v;
            this.owner.lastFocusMenuItem = v;
            MenuFragment.handler.removeMessages(MenuFragment.MSG_LOAD_EPG);
            MenuFragment.setIgnoreEpgSelection(this.owner, true);
            ChannelBean channel = (ChannelBean) v.getTag();
            if (channel != null) {
                // channels sharing an EPG use the referenced channel id
                int channelId = (channel.getEpgSameAs() > 0) ? channel.getEpgSameAs() : channel.getChid();
                Message message = new Message();
                message.what = MenuFragment.MSG_LOAD_EPG;
                message.arg1 = channelId;
                MenuFragment.handler.sendMessage(message);

                if (!MenuFragment.isIgnoreGroupSelection(this.owner)) {
                    v.setBackgroundResource(R.drawable.channel_focus_bg);
                } else {
                    MenuFragment.setIgnoreGroupSelection(this.owner, false);
                    v.clearFocus();
                }
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}
}
