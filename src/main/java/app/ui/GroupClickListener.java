/*
 * Toggles expansion of a clicked EPG group and always returns true, so ExpandableListView's own
 * expand or collapse does not also run. For the group the EPG adapter holds as selectedGroup, the
 * new state is also written to the adapter's groupExpanded flag. Other groups toggle without
 * touching that flag.
 */
package app.ui;

import android.view.View;
import android.widget.ExpandableListView;

public class GroupClickListener implements ExpandableListView.OnGroupClickListener {
    public final MenuFragment owner;
    public GroupClickListener(MenuFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        if (groupPosition == MenuFragment.getEpgAdapter(this.owner).selectedGroup) {
            if (parent.isGroupExpanded(MenuFragment.getEpgAdapter(this.owner).selectedGroup)) {
                parent.collapseGroup(MenuFragment.getEpgAdapter(this.owner).selectedGroup);
                MenuFragment.getEpgAdapter(this.owner).groupExpanded = false;
            } else {
                parent.expandGroup(MenuFragment.getEpgAdapter(this.owner).selectedGroup);
                MenuFragment.getEpgAdapter(this.owner).groupExpanded = true;
            }
        } else {
            if (parent.isGroupExpanded(groupPosition)) {
                parent.collapseGroup(groupPosition);
            } else {
                parent.expandGroup(groupPosition);
            }
        }
        return true;
    }
}
