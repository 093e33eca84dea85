/*
 * Drives the episode grid from remote keys. In full screen it converts navigation presses into
 * numbered messages on SopCast.handler and consumes every key-up. Otherwise it moves the selection
 * one item sideways or six vertically, and the select key gives a click on release or a long click
 * when held. longClicked ties the down and up events of one press together.
 */
package app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import org.sopcast.android.SopCast;

public class EpisodeKeyListener implements View.OnKeyListener {

    public final EpisodeGridAdapter adapter;
    public final RecyclerView recyclerView;
    /** Set when the held select key gave the long click, so its key up gives no click. */
    private boolean longClicked;

    public EpisodeKeyListener(EpisodeGridAdapter adapter, RecyclerView recyclerView) {
        this.adapter = adapter;
        this.recyclerView = recyclerView;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        RecyclerView.LayoutManager layoutManager = this.recyclerView.getLayoutManager();


        if (SopCast.isFullScreen()){
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU ||
                        keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN))) {
                    // BACK, MENU, UP and DOWN all post message 83.
                    SopCast.handler.sendEmptyMessage(83);
                    return true;
                }
                else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    SopCast.handler.sendEmptyMessage(91);
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    SopCast.handler.sendEmptyMessage(92);
                    return true;

                }
                return false;
            }
            else if (event.getAction() == KeyEvent.ACTION_UP) {
                // In full screen every key-up is consumed, whatever the key.
                return true;
            }
            return false;
        }else {

            // Only BACK's key-down is consumed; its key-up goes on unhandled.
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                SopCast.handler.sendEmptyMessage(200);
                return true;
            }
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (EpisodeGridAdapter.isSelectKey(event)) {
                    // The first down of a press clears the flag, so a new press can click again
                    // after an earlier long press.
                    if (event.getRepeatCount() == 0) longClicked = false;
                    // A held key repeats its down event; a down carrying FLAG_LONG_PRESS
                    // long-clicks the selected tile, and a down without it is tracked with
                    // startTracking.
                    if((event.getFlags() & KeyEvent.FLAG_LONG_PRESS) == KeyEvent.FLAG_LONG_PRESS) {
                        longClicked = true;
                        adapter.getRecyclerView().findViewHolderForAdapterPosition(this.adapter.selectedPosition).itemView.performLongClick();
                    }else{
                        event.startTracking();
                    }
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    return EpisodeGridAdapter.moveSelection(adapter, layoutManager, 1);

                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    // LEFT from position 0 targets -1, which moveSelection consumes without
                    // moving.
                    return EpisodeGridAdapter.moveSelection(adapter, layoutManager, -1);

                } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    // the grid has six columns
                    return EpisodeGridAdapter.moveSelection(adapter, layoutManager, -6);

                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    return EpisodeGridAdapter.moveSelection(adapter, layoutManager, 6);
                }
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                if (EpisodeGridAdapter.isSelectKey(event)) {
                    // The click fires on release, so a press that already gave a long click does
                    // not also click.
                    if (!longClicked) {
                        adapter.getRecyclerView().findViewHolderForAdapterPosition(this.adapter.selectedPosition).itemView.performClick();
                        return true;
                    }
                }
            }
            return false;
        }

    }
}
