/*
 * Handles remote keys on the channel grid in two modes. In full screen it turns navigation presses
 * into numbered messages on SopCast.handler and also consumes their key-up. Otherwise it moves the
 * grid selection through ChannelGridAdapter.moveSelection, using the adapter's columnCount as the
 * row step. Returning false leaves a key to default handling.
 */
package app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import app.player.callbacks.PrefKeys.FocusSource;
import app.player.overlay.PlayerOverlay;
import app.ui.MainFragment;
import org.sopcast.android.SopCast;

public class ChannelKeyListener implements View.OnKeyListener {
    public final ChannelGridAdapter adapter;
    public final RecyclerView recyclerView;

    public ChannelKeyListener(ChannelGridAdapter adapter, RecyclerView recyclerView) {
        this.adapter = adapter;
        this.recyclerView = recyclerView;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        RecyclerView.LayoutManager layoutManager = this.recyclerView.getLayoutManager();

        if (SopCast.isFullScreen()){
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // BACK, MENU, UP and DOWN share one action: message 83 followed by
                // PlayerOverlay.onHide.
                if ((event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU ||
                        keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN))) {

                    SopCast.handler.sendEmptyMessage(83);
                    PlayerOverlay.onHide();
                    return true;
                }
                else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    SopCast.handler.sendEmptyMessage(91);
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    SopCast.handler.sendEmptyMessage(92);
                    return true;

                }else if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                    SopCast.handler.sendEmptyMessage(85);
                    return true;
                }

                // RIGHT, LEFT and CENTER each post their own message and are consumed; any other
                // key pressed in full screen is not handled here.
                return false;
            }
            else if (event.getAction() == KeyEvent.ACTION_UP) {

                // The release of each key handled on key-down is consumed too, so it does not
                // reach other handlers.
                if(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                        || keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_DPAD_UP
                        || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
                    return true;

            }
        }else {

            // BACK is consumed on both down and up, but message 200 is sent only once, on
            // key-down.
            if(keyCode == KeyEvent.KEYCODE_BACK){
                if(event.getAction()==KeyEvent.ACTION_DOWN){
                    SopCast.handler.sendEmptyMessage(200);
                }

                return true;
            }
            if (event.getAction() == KeyEvent.ACTION_DOWN) {

                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    return ChannelGridAdapter.moveSelection(adapter, layoutManager, 1);

                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {

                    // This is the left-edge test: with columnCount 5, positions 0, 5 and 10 give
                    // remainder 0. There, when the grid lists VOD channels and the group list is
                    // enabled, message 107 is posted and pendingPosition is set to -100 instead of
                    // moving.
                    if(adapter.selectedPosition % adapter.columnCount == 0 && adapter.focusSource == FocusSource.VOD_CHANNEL && MainFragment.groupListEnabled){
                        SopCast.handler.sendEmptyMessage(107);
                        MainFragment.focusArea = FocusSource.VOD_CHANNEL;
                        adapter.pendingPosition = -100;
                        return true;
                    }

                   // Anywhere else at position 0 or below, LEFT is consumed without moving.
                   if(adapter.selectedPosition <= 0){
                       return true;
                   }
                    return ChannelGridAdapter.moveSelection(adapter, layoutManager, -1);

                } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    // In the APPS grid, positions 0 through columnCount swallow UP; with
                    // columnCount 4, position 4 stays put as well as 0 to 3.
                    if(adapter.focusSource == FocusSource.APPS){
                        if(adapter.selectedPosition <= adapter.columnCount) return true;
                    }

                    // Vertical moves step by a whole row of columnCount items.
                    return ChannelGridAdapter.moveSelection(adapter, layoutManager, (-adapter.columnCount));

                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    return ChannelGridAdapter.moveSelection(adapter, layoutManager, adapter
                            .columnCount);
                }
            }
            return false;
        }
        return false;
    }
}
