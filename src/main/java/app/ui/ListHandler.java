/*
 * Handler on the given Looper that runs MenuFragment's three list messages. MSG_SHOW_MENU reloads
 * the group data, MSG_SELECT_GROUP loads the channels of the group in arg1, and MSG_LOAD_EPG loads
 * EPG data for the channel id in arg1. The selection listeners remove pending copies before
 * posting, so each load runs for the latest selection.
 */
package app.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class ListHandler extends Handler {
    public final MenuFragment owner;
    public ListHandler(MenuFragment owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MenuFragment.MSG_SHOW_MENU:
                this.owner.loadGroupData();
                break;

            case MenuFragment.MSG_SELECT_GROUP:
                int groupIndex = msg.arg1;
                MenuFragment.loadChannelDataOf(this.owner, groupIndex);
                break;
            case MenuFragment.MSG_LOAD_EPG:
                int chid = msg.arg1;
                MenuFragment.loadEpgDataOf(this.owner, chid);
                break;
        }
        // Unknown codes are ignored; the base call runs for every message.
        super.handleMessage(msg);
    }
}
