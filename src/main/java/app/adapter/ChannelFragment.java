/*
 * Shows the VOD channels of one group as a four-column grid and lets a text filter narrow them.
 * MainFragment.loadChannel sets groupId and channelList. The filter rereads the full group from
 * VodDataHolder.groups by groupId rather than narrowing channelList, so successive queries never
 * compound. publishResults swaps in the result list, resets the selection to the first cell and
 * asks the host to update its empty notice. A click opens the episode panel through the host, and
 * a long click goes to FavoriteLongClickListener with the adapter, channel and position.
 */
package app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.auth.VodDataHolder;
import app.player.callbacks.PrefKeys.FocusSource;
import app.ui.MainFragment;
import org.sopcast.android.R;
import org.sopcast.android.beans.ChannelBean;
import org.sopcast.android.beans.Group;

/**
 * Grid of the VOD channels of group groupId; a click shows the channel's episodes, a long click
 * toggles it in the favourites, and the filter keeps the channels whose name contains the text.
 */
public class ChannelFragment extends ChannelGridAdapter<RecyclerView.ViewHolder> implements Filterable {
    public int groupId;
    public List<ChannelBean> channelList = new ArrayList<>();
    public final MainFragment host;
    public final Filter filter;

    public ChannelFragment(Context context, MainFragment host) {
        // Four columns is also the up/down key step in the base class. MainFragment reads
        // columnCount for its GridLayoutManager, so the two agree.
        super(context, 4, FocusSource.VOD_CHANNEL);
        this.host = host;
        filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence text) {
                // performFiltering runs on the Filter's worker thread, so it reads only the shared
                // group map and local lists. channelList is left for publishResults to set on the
                // UI thread.
                Group group = VodDataHolder.groups == null ? null : VodDataHolder.groups.get(groupId);
                // Both sides are lower-cased, so the match ignores case. A null or empty query
                // matches every channel; for example, "" keeps all 30 channels of a 30-channel
                // group.
                String query = text == null ? "" : text.toString().toLowerCase();
                List<ChannelBean> found = new ArrayList<>();
                // A missing group, or no parsed data at all, gives an empty result rather than an
                // error.
                if (group != null) {
                    for (ChannelBean channel : group.channnels) {
                        if (nameOf(channel).toLowerCase().contains(query)) found.add(channel);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence text, FilterResults results) {
                channelList = (List<ChannelBean>) results.values;
                // The selection is reset so it cannot point past the end of a shorter filtered
                // list.
                selectedPosition = 0;
                notifyDataSetChanged();
                host.showNotice();
            }
        };
    }

    public static String nameOf(ChannelBean channel) {
        // Returns "" when the name or its init value is missing, so callers can lower-case and
        // display it without null checks.
        return channel.getName() == null || channel.getName().getInit() == null ? "" : channel.getName().getInit();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.vod_channel_item, parent, false)) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ChannelBean channel = channelList.get(position);
        TextView view = (TextView) holder.itemView;
        view.setText(nameOf(channel));
        // Only the selected cell gets the focus background and full-white text, and only while the
        // grid itself has focus. All other cells are drawn in translucent white.
        boolean focused = position == selectedPosition && pendingPosition >= 0 && recyclerView.hasFocus();
        view.setBackgroundResource(focused ? R.drawable.channel_focus_bg : 0);
        view.setTextColor(focused ? 0xffffffff : 0xc0ffffff);
        view.setOnClickListener(v -> host.showEpisodes(channel));
        view.setOnLongClickListener(new FavoriteLongClickListener(this, channel, position));
    }

    @Override
    public int getItemCount() {
        return channelList.size();
    }
}
