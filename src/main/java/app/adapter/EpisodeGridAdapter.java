/*
 * Base RecyclerView adapter that keeps a selected position for remote-key navigation over a grid.
 * Attaching it stores the RecyclerView and installs an EpisodeKeyListener, which calls
 * moveSelection to shift selectedPosition. pendingPosition holds the last target asked for, and
 * subclasses read it when binding.
 */
package app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;

public abstract class EpisodeGridAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public static String TAG = "EpisodeGridRecyclerViewAdapter";
    /**
     * pendingPosition may fall outside 0..itemCount-1, since it is set before the range check.
     */
    public int selectedPosition = 0;
    public int pendingPosition = 0;
    public RecyclerView recyclerView;
    public Context context;

    public EpisodeGridAdapter(Context context) {
        this.context = context;
    }

    public static RecyclerView recyclerViewOf(EpisodeGridAdapter adapter) {
        return adapter.recyclerView;
    }

    public static String getTag() {
        return TAG;
    }

    public Context getContext() {
        return context;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public static boolean isSelectKey(KeyEvent evt) {
        return evt.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || evt.getKeyCode() == KeyEvent.KEYCODE_ENTER || evt.getKeyCode() == KeyEvent.KEYCODE_BUTTON_A;
    }

    public void setPendingPosition(int pendingPosition) {
        this.pendingPosition = pendingPosition;
    }

    public int getPendingPosition() {
        return pendingPosition;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Keys are read on the RecyclerView itself, so it must hold focus; moveSelectionBy also
        // needs this field set, because it scrolls through it.
        this.recyclerView = recyclerView;
        recyclerView.setOnKeyListener(new EpisodeKeyListener(this,recyclerView));
    }

    private boolean moveSelectionBy(RecyclerView.LayoutManager layoutManager, int amount) {
        // With 10 items: from 7, +6 gives 13, past the end, so false lets the key go on; from 4,
        // +6 gives 10, equal to the count, consumed with no move; from 2, -6 gives -4, consumed
        // with no move.
        pendingPosition = selectedPosition + amount;
        if (pendingPosition < 0) {
            return true;
        } else if (pendingPosition >= 0 && pendingPosition < getItemCount()) {
            // Both positions are notified so the old tile loses its highlight and the new one
            // gains it.
            this.notifyItemChanged(selectedPosition);
            selectedPosition = pendingPosition;
            this.notifyItemChanged(selectedPosition);
            recyclerView.scrollToPosition(selectedPosition);
            return true;
        } else if (pendingPosition == getItemCount()) {

            return true;

        }
        return false;
    }

    public static boolean moveSelection(EpisodeGridAdapter adapter, RecyclerView.LayoutManager layoutManager, int amount) {
        return adapter.moveSelectionBy(layoutManager, amount);
    }
}
