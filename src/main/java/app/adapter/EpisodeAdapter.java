/*
 * Shows one tile per source of a channel and turns a chosen tile into a play request. Selection
 * state comes from EpisodeGridAdapter: a tile is highlighted only when it is the selected position
 * and pendingPosition is not negative. Each bind gives the tile an EpisodeClickListener holding
 * that source's url and title, and playEpisode builds the play message for the handler.
 */
package app.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import app.player.callbacks.PrefKeys.PlayType;
import app.player.overlay.PlayerOverlay;
import common.widget.ui.focus.FocusEffect;
import org.sopcast.android.R;
import org.sopcast.android.SopCast;
import org.sopcast.android.beans.ChannelBean;

public class EpisodeAdapter extends EpisodeGridAdapter<EpisodeAdapter.EpisodeViewHolder> {

    public final static String TAG = "EpisodeAdapter";
    public static final int NO_SELECTION = -1;
    /**
     * ARGB white with alpha 0x8F, so the text shows partly transparent.
     */
    public static final int UNFOCUSED_COLOR = 0x8FFFFFFF; // to apply to text
    public List<ChannelBean.SourcesBean> sources;
    public String channelTitle;

    public EpisodeAdapter(List<ChannelBean.SourcesBean> sources,String channelTitle,Context context) {
        super(context);
        this.sources = sources;
        this.channelTitle = channelTitle;

    }

    @Override
    public EpisodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.vod_episode_item, parent, false);
        return new EpisodeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EpisodeViewHolder holder, int position) {
        final int selectedItem = getSelectedPosition();
        boolean selected = position == selectedItem;
        // pendingPosition goes negative when moveSelectionBy refuses a move above the first row,
        // so a selected tile rebound then gets the unfocused look.
        boolean focused = position == selectedItem && getPendingPosition()>=0;
        holder.itemView.setSelected(selected);

        ChannelBean.SourcesBean source = sources.get(position);

        String title = source.getSubTitle();
        // With a single source, its subtitle is replaced by the Play string.
        if(getItemCount()==1){
            title = getContext().getString(R.string.Play);
        }
        String url = source.getAddress();
        holder.titleView.setText(title);
        if (focused) {
            holder.titleView.setTextColor(0xffffffff);
            holder.itemView
                    .setBackgroundResource(R.drawable.episode_focus);
        } else {
            holder.titleView.setTextColor(UNFOCUSED_COLOR);
            holder.itemView.setBackgroundResource(R.drawable.episode_unfocus);
        }

        // A new listener is made on every bind, so a recycled view always carries the url and
        // title of the row it now shows.
        holder.itemView.setOnClickListener(new EpisodeClickListener(this,url,title));

    }

    public static void playEpisode(EpisodeAdapter adapter,String title,String url){
        adapter.sendPlayMessage(title,url);
    }

    private void sendPlayMessage(String title,String url){

        Message msg = new Message();
        msg.what = 80;
        Bundle b = new Bundle();
        b.putString("url",url);
        b.putString("name",title);
        // se bsvod =>BSVOD; se static => STATIC
        String type = (url.indexOf("tvcar://")>=0)?PlayType.BSVOD.name():PlayType.STATIC.name();
        b.putString("type",type);
        msg.setData(b);
        // sendMessage only queues the message, so PlayerOverlay.onPlay runs without waiting for
        // the handler to act on it.
        SopCast.handler.sendMessage(msg);
        PlayerOverlay.onPlay();
    }

    @Override
    public int getItemCount() {
        return sources.size();
    }

    class EpisodeViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;

        public EpisodeViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.episode_name);
            // The focus effect is applied once per holder, when it is created, not on each bind.
            FocusEffect.apply(itemView,3,3);
        }
    }


}
