/*
 * Runs on the given looper and turns message codes into calls on the host MainFragment. Code 0
 * removes the item at arg1, 1 shows the notice, 2 passes the HashSet stored under groupSet, and 3
 * loads channel arg1 through a static MainFragment helper. Any other code triggers nothing here.
 */
package app.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashSet;

public class MessageHandler extends Handler {
    public final MainFragment host;

    public MessageHandler(MainFragment fragment, Looper looper) {
        super(looper);
        this.host = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // remove item
                int position = msg.arg1;
                host.removeItem(position);
                break;
            case 1:
                host.showNotice();
                break;
            case 2:
                // group set update
                HashSet groupSet = (HashSet) msg.getData().getSerializable("groupSet");
                host.updateGroups(groupSet);
                break;
            case 3:
                // load channel
                final int ch = msg.arg1;
                MainFragment.loadChannel(host, ch);
        }

        // Every message, handled or not, then reaches Handler.handleMessage, which does nothing by
        // default.
        super.handleMessage(msg);
    }
}
