/*
 * On a click in the group list, it focuses the list in touch mode and selects the clicked row. It
 * also sets the fragment's focus area to GROUP and stores the view as both the last focused menu
 * item and the last EPG view.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import app.player.callbacks.PrefKeys;

public class GroupItemClickListener implements AdapterView.OnItemClickListener {
    public final MenuFragment owner;

    public GroupItemClickListener(MenuFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        this.owner.groupListView.requestFocusFromTouch();
        this.owner.groupListView.setSelection(position);
        this.owner.focusArea = PrefKeys.FocusSource.GROUP;
        this.owner.lastFocusMenuItem = this.owner.lastEpgView = view;
    }
}
