/*
 * Builds the VOD page's views in onCreateView and calls refresh on each start, which shows the
 * group with the smallest id from VodDataHolder.groups or the empty notice. loadChannel fills the
 * channel adapter with a copy of a group's channels, reselects the group strip, closes the episode
 * panel and reapplies any search text. handler, panelView and the focus fields are static, so they
 * belong to the most recently created instance. showEpisodes and hideEpisodes swap between the
 * channel grid and the episode panel. The menu button opens or closes the search panel.
 */
package app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import app.adapter.ChannelFragment;
import app.adapter.ChannelListAdapter;
import app.adapter.EpisodeAdapter;
import app.adapter.EpisodeKeyListener;
import app.auth.VodDataHolder;
import app.player.callbacks.PrefKeys.FocusSource;
import org.sopcast.android.R;
import org.sopcast.android.SopCast;
import org.sopcast.android.beans.ChannelBean;
import org.sopcast.android.beans.Group;
import org.sopcast.android.keyboard.custom.MyKeyBoardView;

/**
 * The VOD page: group list on top, channel grid below, a channel's episodes in a panel over the
 * grid, and a search panel (text box and on-screen keyboard) opened by the menu button.
 */
public class MainFragment extends BaseFragment {
    public static Handler handler;
    public static FocusSource focusArea = FocusSource.VOD_GROUP;
    public static boolean groupListEnabled = true;
    public static View panelView;
    public static boolean loaded;

    public View contentView, defaultFocusView, searchPanel;
    public ImageButton menuButton;
    public RecyclerView gridView, episodeView;
    public TextView noticeView, episodeTitle;
    public EditText searchText;
    public MyKeyBoardView keyboard;
    public ChannelListAdapter groupAdapter;
    public ChannelFragment channelAdapter;

    public MainFragment() {
        // The handler is bound to the main looper, so other threads can post to it. Constructing
        // another MainFragment replaces it.
        handler = new MessageHandler(this, Looper.getMainLooper());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_main, container, false);
        RecyclerView groupView = contentView.findViewById(R.id.group_list);
        groupView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        groupAdapter = new ChannelListAdapter(getContext());
        groupView.setAdapter(groupAdapter);
        defaultFocusView = groupView;

        gridView = contentView.findViewById(R.id.channel_grid);
        channelAdapter = new ChannelFragment(getContext(), this);
        // The span comes from the adapter, so the grid's rows match the column step used for key
        // navigation.
        gridView.setLayoutManager(new GridLayoutManager(getContext(), channelAdapter.columnCount));
        gridView.setAdapter(channelAdapter);

        panelView = contentView.findViewById(R.id.episode_panel);
        episodeTitle = contentView.findViewById(R.id.episode_title);
        episodeView = contentView.findViewById(R.id.episode_grid);
        episodeView.setLayoutManager(new GridLayoutManager(getContext(), 6));
        noticeView = contentView.findViewById(R.id.notice);

        searchPanel = contentView.findViewById(R.id.search_panel);
        searchText = contentView.findViewById(R.id.search_text);
        searchText.addTextChangedListener(new SearchTextWatcher(this));
        keyboard = contentView.findViewById(R.id.keyboard);
        keyboard.target = searchText;
        keyboard.setOnKeyInputListener(new KeyboardListener(this));
        menuButton = contentView.findViewById(R.id.menu_button);
        menuButton.setOnClickListener(v -> toggleSearch());
        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        refresh();
    }

    /** Shows the parsed VOD list from its smallest group id, or the notice when there is none; called after each parse. */
    public void refresh() {
        // Returns early until onCreateView has run, because the views and adapters used here are
        // created there.
        if (contentView == null) return;
        if (VodDataHolder.groups == null || VodDataHolder.groups.isEmpty()) {
            showNotice();
            return;
        }
        // Collections.min picks the smallest key, which is -1 (Favorites) when that group exists.
        // For example, keys {-1, 1, 2} open Favorites.
        loadChannel(this, Collections.min(VodDataHolder.groups.keySet()));
        loaded = true;
    }

    public static void loadChannel(MainFragment host, int gid) {
        // Also guards messages that arrive before the views exist.
        if (host.contentView == null) return;
        Group group = VodDataHolder.groups == null ? null : VodDataHolder.groups.get(gid);
        ChannelFragment adapter = host.channelAdapter;
        adapter.groupId = gid;
        // A copy is taken, so removeItem and the filter's replacement lists never alter the group
        // stored in VodDataHolder. An unknown gid shows an empty grid.
        adapter.channelList = group == null ? new ArrayList<>() : new ArrayList<>(group.channnels);
        adapter.selectedPosition = 0;
        adapter.notifyDataSetChanged();
        host.groupAdapter.reload(gid);
        // panelView is static, so this hides the panel of the most recently created fragment.
        panelView.setVisibility(View.GONE);
        host.gridView.setVisibility(View.VISIBLE);
        // Reapplies an active search to the new group. The filter runs asynchronously, so the
        // notice shown next reflects the unfiltered list until publishResults calls showNotice
        // again.
        if (host.searchText.length() > 0) adapter.getFilter().filter(host.searchText.getText());
        host.showNotice();
    }

    public static ChannelFragment getAdapter(MainFragment host) {
        return host.channelAdapter;
    }

    public void updateGroups(HashSet groupSet) {
        // Rebuilds the group strip from VodDataHolder.groups and keeps the currently shown group
        // selected.
        groupAdapter.reload(channelAdapter.groupId);
    }

    public void removeItem(int position) {
        // Out-of-range positions are ignored, so a stale index cannot throw.
        if (position < 0 || position >= channelAdapter.channelList.size()) return;
        channelAdapter.channelList.remove(position);
        // notifyItemRemoved updates only the removed cell, and the cells after it shift down by
        // one position.
        channelAdapter.notifyItemRemoved(position);
        showNotice();
    }

    public void showNotice() {
        noticeView.setVisibility(channelAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    public void toggleSearch() {
        // Any state other than VISIBLE counts as hidden, so the call opens the panel.
        boolean show = searchPanel.getVisibility() != View.VISIBLE;
        searchPanel.setVisibility(show ? View.VISIBLE : View.GONE);
        // Opening moves focus to the keyboard's first key, so remote keys can type at once.
        // Closing clears the search text.
        if (show) keyboard.getChildAt(0).requestFocusFromTouch();
        else searchText.setText("");
    }

    /** Shows the channel's sources in the episode panel (none for a channel with nothing to play); BACK closes it. */
    public void showEpisodes(ChannelBean channel) {
        // Returning early keeps the grid and the current focus unchanged.
        if (channel.getSources() == null || channel.getSources().isEmpty()) return;
        String title = ChannelFragment.nameOf(channel);
        EpisodeAdapter adapter = new EpisodeAdapter(channel.getSources(), title, getContext());
        episodeView.setAdapter(adapter);
        EpisodeKeyListener keys = new EpisodeKeyListener(adapter, episodeView);
        episodeView.setOnKeyListener((v, keyCode, event) -> {
            // Keys other than BACK, and BACK while SopCast reports full screen, go to the episode
            // key listener. Any other BACK is consumed and closes the panel only on release, so
            // the key-down event is not passed on either.
            if (keyCode != KeyEvent.KEYCODE_BACK || SopCast.isFullScreen()) return keys.onKey(v, keyCode, event);
            if (event.getAction() == KeyEvent.ACTION_UP) hideEpisodes();
            return true;
        });
        episodeTitle.setText(title);
        // INVISIBLE keeps the grid's layout space, and hideEpisodes makes it VISIBLE again.
        gridView.setVisibility(View.INVISIBLE);
        panelView.setVisibility(View.VISIBLE);
        // Focus moves into the episode grid, so remote keys reach the listener set above.
        episodeView.requestFocus();
    }

    public void hideEpisodes() {
        panelView.setVisibility(View.GONE);
        gridView.setVisibility(View.VISIBLE);
        // Returns focus to the channel grid, so key navigation resumes there.
        gridView.requestFocus();
    }
}
