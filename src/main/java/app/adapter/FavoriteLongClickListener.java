/*
 * Toggles a channel in the favourite set on long click and keeps the grid's selection consistent
 * afterwards. The channel id is stored as a string in VodDataHolder.favorites, saved both under
 * "SP_FAV_VOD_CHANNEL" and through VodDataHolder.saveFavorites, and a toast names the channel. The
 * owner receives the item notifications and selection updates. position is the row given when the
 * listener was made.
 */
package app.adapter;

import android.os.Message;
import android.view.View;
import android.widget.Toast;

import app.player.callbacks.PrefKeys.FocusSource;
import app.auth.VodDataHolder;
import app.ui.MainFragment;
import app.util.AppUtils;
import org.sopcast.android.R;
import org.sopcast.android.SopCast;
import org.sopcast.android.beans.ChannelBean;

public class FavoriteLongClickListener implements View.OnLongClickListener {
    public final ChannelBean channel;
    public final ChannelFragment owner;
    public final int position;

    public FavoriteLongClickListener(ChannelFragment channelFragment,ChannelBean channel,int position) {
        this.owner = channelFragment;
        this.channel = channel;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        int id = channel.getChid();
        // The group count is read before the toggle so that a change in it can be detected
        // afterwards.
        int groupCount = VodDataHolder.groups.size();
        if(VodDataHolder.favorites.contains(""+id)){
            Toast.makeText(owner.getContext(),channel.getName().getInit()+" "+owner.getContext().getString(R.string.remove_fav), Toast.LENGTH_SHORT).show();
            VodDataHolder.favorites.remove(""+id);

            AppUtils.saveStringSet("SP_FAV_VOD_CHANNEL",VodDataHolder.favorites);
            VodDataHolder.saveFavorites();

            // When group -1 is shown, its channel list is read again so the removed channel leaves
            // the grid.
            if(owner.groupId == -1){

                owner.channelList = VodDataHolder.groups.get(-1).channnels;
                owner.notifyItemRemoved(position);

                owner.notifyDataSetChanged();

                // Selection moves to the previous row: removing row 3 selects row 2, and removing
                // row 0 selects the new row 0 if any channel remains.
                int nextIndex = position-1;
                if(position==0 && owner.channelList.size()>0) nextIndex=0;

                if(nextIndex>=0){
                    owner.notifyItemChanged(nextIndex);
                    owner.setPendingPosition(nextIndex);
                    owner.setSelectedPosition(nextIndex);
                    owner.notifyItemChanged(nextIndex);

                }else{
                    // With no channel left, any queued message 3 is removed first, so only this
                    // one, with arg1 -1, is pending; then message 108 goes to SopCast.handler and
                    // the focus area becomes VOD_GROUP.
                    Message msg1 = Message.obtain(MainFragment.handler,3,-1,0);
                    MainFragment.handler.removeMessages(3);
                    MainFragment.handler.sendMessage(msg1);

                    SopCast.handler.sendEmptyMessage(108);
                    MainFragment.focusArea = FocusSource.VOD_GROUP;

                }


            }else{
                owner.notifyItemChanged(owner.getSelectedPosition());
                // The view's current adapter position is used rather than the stored position,
                // which may no longer match after other rows change.
                owner.setPendingPosition(owner.getRecyclerView().getChildAdapterPosition(v));
                owner.setSelectedPosition(owner.getRecyclerView().getChildAdapterPosition(v));
                owner.notifyItemChanged(owner.getSelectedPosition());
            }

        }else{
            Toast.makeText(owner.getContext(),channel.getName().getInit()+" "+owner.getContext().getString(R.string.favorited), Toast.LENGTH_SHORT).show();
            VodDataHolder.favorites.add(""+id);
            AppUtils.saveStringSet("SP_FAV_VOD_CHANNEL",VodDataHolder.favorites);
            VodDataHolder.saveFavorites();

            owner.notifyItemChanged(owner.getSelectedPosition());
            owner.setPendingPosition(owner.getRecyclerView().getChildAdapterPosition(v));
            owner.setSelectedPosition(owner.getRecyclerView().getChildAdapterPosition(v));
            owner.notifyItemChanged(owner.getSelectedPosition());

            owner.notifyDataSetChanged();
        }
        // The tab row is reloaded when the favourites group appears or goes.
        if (VodDataHolder.groups.size() != groupCount) owner.host.updateGroups(null);
        MainFragment.focusArea = FocusSource.VOD_CHANNEL;
        return true;
    }
}
