/*
 * A long press on a channel row toggles its chid, stored as a string, in ChannelCache.favorites.
 * The set is then persisted through both AppUtils.putObject and ChannelCache.saveFavorites, and a
 * toast shows the channel's name with the action. When the set goes from empty to one or from one
 * to empty, loadGroupData rebuilds the groups. Otherwise the group and channel adapters are
 * refreshed in place. groupIndex -1 marks the favorites list.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.util.HashMap;

import app.adapter.ChannelState;
import app.auth.ChannelCache;
import app.util.AppUtils;

import org.sopcast.android.R;
import org.sopcast.android.SopCast;
import org.sopcast.android.beans.ChannelBean;

public class ChannelLongClickListener implements AdapterView.OnItemLongClickListener {
    public final MenuFragment owner;
    /**
     * The group the channel list showed when this listener was built.
     */
    public final int groupIndex;

    public ChannelLongClickListener(MenuFragment owner, int key) {
        this.owner = owner;
        this.groupIndex = key;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
        this.owner.channelListView.requestFocusFromTouch();
        this.owner.channelListView.setSelection(position);
        // The row's tag holds its ChannelBean; an untagged row changes nothing but still returns
        // true.
        ChannelBean channel = (ChannelBean) v.getTag();
        if (channel != null) {
            // A channel without a first source address is never toggled, and the long press is
            // reported as not consumed.
            if (channel.getSources() == null
                    || channel.getSources().size() == 0
                    || channel.getSources().get(0).getAddress() == null) {
                return false;
            }
            this.owner.channelAdapter.notifyDataSetChanged();
            // Clears ChannelState.selectedId before redrawing the EPG list, so no entry stays
            // marked as selected.
            if (MenuFragment.getEpgAdapter(this.owner) != null) {
                ChannelState.selectedId = "";
                MenuFragment.getEpgAdapter(this.owner).notifyDataSetChanged();
            }

            int chid = channel.getChid();
            if (ChannelCache.favorites.contains("" + chid)) {
                Toast.makeText(this.owner.getContext(),
                                channel.getName().getInit()
                                        + " "
                                        + this.owner.getContext().getString(R.string.remove_fav),
                                Toast.LENGTH_SHORT)
                        .show();
                // Example: with favorites {"12"}, a long press on chid 12 empties the set, so
                // loadGroupData runs below.
                ChannelCache.favorites.remove("" + chid);
                AppUtils.putObject("SP_FAV_LIVE_CHANNEL", ChannelCache.favorites);
                ChannelCache.saveFavorites();

                // Removing the last favorite rebuilds groups so the empty group disappears; otherwise
                // the favorites view is reloaded from group -1.
                if (groupIndex == -1) {
                    if (ChannelCache.favorites.size() == 0) {
                        this.owner.loadGroupData();
                    } else if (ChannelCache.groupChannels.get(-1) != null) {
                        // Shows the updated favorites group's list, via the field channnels as it
                        // is named.
                        this.owner.channelAdapter.channels = ChannelCache.groupChannels.get(-1).channnels;
                        this.owner.channelAdapter.notifyDataSetChanged();
                    }
                } else if (ChannelCache.favorites.size() == 0) {
                    this.owner.loadGroupData();
                } else {
                    this.owner.channelAdapter.notifyDataSetChanged();
                }
            } else {
                Toast.makeText(this.owner.getContext(),
                                channel.getName().getInit()
                                        + " "
                                        + this.owner.getContext().getString(R.string.favorited),
                                Toast.LENGTH_SHORT)
                        .show();

                // Captured before the add. Adding the first favorite changes the group structure
                // and needs the full rebuild, while later adds only refresh the adapters.
                boolean isFirst = ChannelCache.favorites.size() == 0;
                ChannelCache.favorites.add("" + chid);
                AppUtils.putObject("SP_FAV_LIVE_CHANNEL", ChannelCache.favorites);
                ChannelCache.saveFavorites();

                if (isFirst) {
                    this.owner.loadGroupData();
                } else {
                    // SopCast.groupType 100 takes the map from ChannelCache.groupChannels and any
                    // other type from allChannels. The empty map set first is always overwritten.
                    MenuFragment.setGroupChannelMap(this.owner, new HashMap());
                    if (SopCast.groupType == 100) {
                        MenuFragment.setGroupChannelMap(this.owner, ChannelCache.groupChannels);
                    } else {
                        MenuFragment.setGroupChannelMap(this.owner, ChannelCache.allChannels);
                    }

                    // The group adapter is only handed a non-empty map.
                    if (MenuFragment.getGroupChannelMap(this.owner) != null
                            && MenuFragment.getGroupChannelMap(this.owner).size() > 0) {
                        MenuFragment.getGroupAdapter(this.owner).groups = MenuFragment.getGroupChannelMap(this.owner);
                        MenuFragment.getGroupAdapter(this.owner).notifyDataSetChanged();
                    }
                }

                // Redraws the channel rows after either add path.
                this.owner.channelAdapter.notifyDataSetChanged();
            }
        }
        // Consumes the long press for tagged channels that have a source.
        return true;
    }
}
