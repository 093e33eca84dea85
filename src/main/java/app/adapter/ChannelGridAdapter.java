/*
 * Base class for the grid adapters. It stores the column count and FocusSource given by each
 * subclass. When attached, it installs grid-wide key, click, focus and long-click listeners on the
 * RecyclerView, each of them handed this adapter.
 */
package app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import app.player.callbacks.PrefKeys.FocusSource;

/**
 * A key-driven grid whose up/down step is columnCount; focusSource names the page it serves.
 */
public abstract class ChannelGridAdapter<VH extends RecyclerView.ViewHolder> extends EpisodeGridAdapter<VH> {
    public int columnCount;
    public FocusSource focusSource;

    public ChannelGridAdapter(Context context, int columnCount, FocusSource focusSource) {
        super(context);
        this.columnCount = columnCount;
        this.focusSource = focusSource;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // The attached RecyclerView is stored here. Subclasses call hasFocus on it in
        // onBindViewHolder, so binding relies on this having run first.
        this.recyclerView = recyclerView;
        recyclerView.setOnKeyListener(new ChannelKeyListener(this, recyclerView));
        recyclerView.setOnClickListener(new ChannelClickListener(this));
        recyclerView.setOnFocusChangeListener(new ChannelFocusListener(this));
        recyclerView.setOnLongClickListener(new ChannelLongClickListener(this));
    }
}
