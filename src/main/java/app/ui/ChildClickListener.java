/*
 * Handles a click on an entry in the EPG expandable list. While the menu is shown, it only sends
 * message 85. Otherwise it selects the child, and if the tagged EpgBean has a playback URL it
 * sends message 80 carrying url, name and type BSPALYBACK. It then resets
 * ChannelAdapter.selectedPosition to 0, marks the entry through ChannelState.selectedId and moves
 * the fragment's focus bookkeeping to the EPG area.
 */
package app.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;

import app.player.callbacks.PrefKeys;
import app.adapter.ChannelAdapter;
import app.adapter.ChannelState;

import org.sopcast.android.SopCast;
import org.sopcast.android.beans.EpgBeans;

public class ChildClickListener implements ExpandableListView.OnChildClickListener {
    public final MenuFragment owner;

    public ChildClickListener(MenuFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
        // A missing list or view is reported as handled, with nothing done.
        if (owner.epgListView == null || view == null) {
            return true;
        }
        owner.epgListView.requestFocusFromTouch();

        if (SopCast.isMenuShown()) {
            SopCast.handler.sendEmptyMessage(85);
        } else {
            owner.epgListView.setSelectedChild(groupPosition, childPosition, true);
            EpgBeans.EpgBean epgBean = (EpgBeans.EpgBean) view.getTag();
            if (epgBean == null) {
                return true;
            }

            String url = epgBean.getPlaybackUrl();
            // An entry with a null or empty playback URL is reported as handled without starting
            // anything.
            if (url != null && !url.equals("")) {
                Message message = new Message();
                message.what = 80;
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putString("name", epgBean.getName());
                bundle.putString("type", PrefKeys.PlayType.BSPALYBACK.name());
                message.setData(bundle);
                SopCast.handler.sendMessage(message);

                if (owner.channelAdapter != null) {
                    ChannelAdapter.selectedPosition = 0;
                    owner.channelAdapter.notifyDataSetChanged();
                }
                ChannelState.selectedId = epgBean.getId();
                MenuFragment.getEpgAdapter(this.owner).notifyDataSetChanged();
                owner.focusArea = PrefKeys.FocusSource.EPG;
                owner.lastFocusMenuItem = owner.lastEpgView = view;
                // Returns false after starting playback and when the menu was shown; returns true
                // only on the early no-action paths.
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
}
