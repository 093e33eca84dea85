/*
 * Handles remote keys for a single-row channel list. In full screen it maps navigation presses to
 * numbered messages on SopCast.handler and consumes every key-up. Otherwise LEFT and RIGHT move
 * the selection by one, DOWN leaves the list, and the select key clicks the selected item on
 * release or long-clicks it when held. longClicked links the down events of a press to its
 * release.
 */
package app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import app.player.callbacks.PrefKeys.FocusSource;
import app.ui.MainFragment;
import org.sopcast.android.SopCast;

public class ListKeyListener implements View.OnKeyListener {
    public final ChannelListAdapter adapter;
    public final RecyclerView recyclerView;
    /** Set when the held select key gave the long click, so its key up gives no click. */
    private boolean longClicked;

    public ListKeyListener(ChannelListAdapter adapter, RecyclerView recyclerView) {
        this.adapter = adapter;
        this.recyclerView = recyclerView;
    }


    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        RecyclerView.LayoutManager layoutManager = this.recyclerView.getLayoutManager();



        if (SopCast.isFullScreen()) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU ||
                        keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN))) {
                    // BACK, MENU, UP and DOWN all post message 83.
                    SopCast.handler.sendEmptyMessage(83);
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    SopCast.handler.sendEmptyMessage(91);
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    SopCast.handler.sendEmptyMessage(92);
                    return true;

                }
                return false;
            } else if (event.getAction() == KeyEvent.ACTION_UP) {

                return true;
            }

            return false;
        } else {

            // Only BACK's key-down is consumed, posting message 200; its key-up goes on unhandled.
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                SopCast.handler.sendEmptyMessage(200);
                return true;
            }
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (ChannelListAdapter.isSelectKey(event)) {

                    // The first down of a press clears longClicked; a repeated down flagged
                    // FLAG_LONG_PRESS long-clicks the selected item if its holder exists, while
                    // other downs call startTracking.
                    if (event.getRepeatCount() == 0) longClicked = false;
                    if((event.getFlags() & KeyEvent.FLAG_LONG_PRESS) == KeyEvent.FLAG_LONG_PRESS) {
                        longClicked = true;
                        if (ChannelListAdapter.getRecyclerView(this.adapter).findViewHolderForAdapterPosition(ChannelListAdapter.getSelectedPosition(this.adapter)) != null)
                            ChannelListAdapter.getRecyclerView(this.adapter).findViewHolderForAdapterPosition(ChannelListAdapter.getSelectedPosition(this.adapter)).itemView.performLongClick();
                    }else{
                        event.startTracking();
                    }

                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {

                    // DOWN marks the focus area as VOD_CHANNEL and sets pendingPosition to -100,
                    // which ListFocusListener reads to skip its redraw when the list then loses
                    // focus.
                    MainFragment.focusArea = FocusSource.VOD_CHANNEL;
                    ChannelListAdapter.setPendingPosition(this.adapter,-100);

                    // Returning false lets default handling move focus out; DOWN is consumed only
                    // when listType is 2 and the panel view is visible.
                    if(adapter.listType == 2 && MainFragment.panelView.getVisibility() == View.VISIBLE) return true;
                    return false;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    return ChannelListAdapter.moveSelection(adapter, layoutManager, 1);

                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    return ChannelListAdapter.moveSelection(adapter, layoutManager, -1);

                }
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                if (ChannelListAdapter.isSelectKey(event)) {
                    // The click is sent on release unless this press already gave a long click;
                    // with no laid-out holder the release is still consumed.
                    if (!longClicked) {
                        if (ChannelListAdapter.getRecyclerView(this.adapter).findViewHolderForAdapterPosition(ChannelListAdapter.getSelectedPosition(this.adapter)) != null)
                            ChannelListAdapter.getRecyclerView(this.adapter).findViewHolderForAdapterPosition(ChannelListAdapter.getSelectedPosition(this.adapter)).itemView.performClick();

                        return true;
                    }
                }

            }
            // UP and other keys without a branch reach here and are left to default handling.
            return false;
        }

    }
}
