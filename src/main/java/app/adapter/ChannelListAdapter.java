/*
 * Lists the VOD group names in a horizontal strip ordered by ascending group id. A click sends
 * message 3, with the clicked group's id as arg1, to MainFragment.handler. reload rebuilds the id
 * array from VodDataHolder.groups and selects a given group; MainFragment.loadChannel calls it
 * each time a group is shown. The static accessors expose the selection, the pending position and
 * the RecyclerView to the list key and focus listeners installed on attach.
 */
package app.adapter;

import android.content.Context;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;

import app.auth.VodDataHolder;
import app.ui.MainFragment;
import org.sopcast.android.R;
import org.sopcast.android.beans.Group;

/**
 * Horizontal list of the VOD groups in ascending id order; a click loads the group (message 3).
 */
public class ChannelListAdapter extends EpisodeGridAdapter<RecyclerView.ViewHolder> {
    public int listType;
    /**
     * Holds the sorted group ids; row i shows the group whose key is ids[i]. It starts empty, so
     * getItemCount is 0 before the first reload.
     */
    public Integer[] ids = new Integer[0];

    public ChannelListAdapter(Context context) {
        super(context);
    }

    public static int getSelectedPosition(ChannelListAdapter adapter) {
        return adapter.selectedPosition;
    }

    public static int getPendingPosition(ChannelListAdapter adapter) {
        return adapter.pendingPosition;
    }

    public static void setPendingPosition(ChannelListAdapter adapter, int position) {
        adapter.pendingPosition = position;
    }

    public static RecyclerView getRecyclerView(ChannelListAdapter adapter) {
        return adapter.recyclerView;
    }

    /** Rereads the group ids and selects the row of groupId (the first row if absent). */
    public void reload(int groupId) {
        // The key set is copied into an array, so later map changes do not shift rows until the
        // next reload.
        ids = VodDataHolder.groups == null ? new Integer[0] : VodDataHolder.groups.keySet().toArray(new Integer[0]);
        // Sorting puts the Favorites group (id -1) first when it is present, because VodDataHolder
        // numbers the other groups from 1.
        Arrays.sort(ids);
        // indexOf returns -1 for an unknown id, which max turns into row 0. For example, with ids
        // [-1, 1, 2], groupId 2 selects row 2 and groupId 7 selects row 0.
        selectedPosition = Math.max(0, Arrays.asList(ids).indexOf(groupId));
        notifyDataSetChanged();
        if (recyclerView != null) recyclerView.scrollToPosition(selectedPosition);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.setOnKeyListener(new ListKeyListener(this, recyclerView));
        recyclerView.setOnFocusChangeListener(new ListFocusListener(this));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.vod_group_item, parent, false)) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final int id = ids[position];
        Group group = VodDataHolder.groups == null ? null : VodDataHolder.groups.get(id);
        TextView view = (TextView) holder.itemView;
        view.setText(group == null ? "" : group.name);
        boolean selected = position == selectedPosition;
        // Only the selected row gets the strong focus background, and only while the strip has
        // focus. Otherwise the selected row keeps a faint hint colour, so the current group stays
        // visible.
        if (selected && pendingPosition >= 0 && recyclerView.hasFocus()) {
            view.setBackgroundResource(R.drawable.group_focus_bg);
        } else {
            view.setBackgroundResource(selected ? R.color.menu_item_bg_hint : 0);
        }
        view.setOnClickListener(v -> {
            // The old row is redrawn before selectedPosition moves, so it loses its highlight;
            // then the new row is redrawn with the highlight.
            notifyItemChanged(selectedPosition);
            selectedPosition = position;
            notifyItemChanged(position);
            // arg1 carries the group id, not the row index.
            Message.obtain(MainFragment.handler, 3, id, 0).sendToTarget();
        });
    }

    @Override
    public int getItemCount() {
        return ids.length;
    }
}
