/*
 * When a group row becomes selected, it records the view and reads the group index from its tag.
 * It posts MSG_SELECT_GROUP with that index as arg1, after removing any pending one, so only the
 * final selection loads channels. It sets the ignore-group-selection flag that
 * ChannelSelectedListener consumes, then paints the group focus background.
 */
package app.ui;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import org.sopcast.android.R;

public class GroupSelectedListener implements AdapterView.OnItemSelectedListener {
    public final MenuFragment owner;
    public GroupSelectedListener(MenuFragment owner) {
        this.owner = owner;
    }
    
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View v, int position, long id) {

        if (v != null) {
            this.owner.savedFocusView = v;
            this.owner.lastFocusMenuItem = v;
            // The tag must be an Integer; a null tag fails on unboxing.
            int groupIndex = (Integer) v.getTag();
            MenuFragment.setIgnoreGroupSelection(this.owner, true);
            MenuFragment.handler.removeMessages(MenuFragment.MSG_SELECT_GROUP);
            Message message = Message.obtain(MenuFragment.handler, MenuFragment.MSG_SELECT_GROUP, groupIndex, 0);
            MenuFragment.handler.sendMessage(message);
            v.setBackgroundResource(R.drawable.group_focus_bg);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}
}
