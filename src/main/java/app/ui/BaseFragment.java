/*
 * Base for the menu fragments; its onKey handles only the first ACTION_DOWN of a key. Menu, up and
 * down send 83 while SopCast.isMenuShown() is true, and otherwise are not consumed. Right and left
 * send 91 and 92. Back sends 83 when the menu is shown and 200 when it is not. Repeats, key-ups
 * and other keys return false.
 */
package app.ui;

import android.view.KeyEvent;
import android.view.View;

import org.sopcast.android.SopCast;

public class BaseFragment extends com.trello.rxlifecycle2.components.support.RxFragment {
    public static final String BASE_TAG = "BaseFragmt";

    public boolean onKey(View view, int keyCode, KeyEvent event) {
        boolean uniqueDown = event.getRepeatCount() == 0
                && event.getAction() == KeyEvent.ACTION_DOWN;
        if (uniqueDown) {
            if (keyCode == KeyEvent.KEYCODE_MENU
                    || keyCode == KeyEvent.KEYCODE_DPAD_UP
                    || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (SopCast.isMenuShown()) {
                    SopCast.handler.sendEmptyMessage(83);
                } else {
                    return false;
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                SopCast.handler.sendEmptyMessage(91);
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                SopCast.handler.sendEmptyMessage(92);
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (SopCast.isMenuShown()) {
                    SopCast.handler.sendEmptyMessage(83);
                } else {
                    SopCast.handler.sendEmptyMessage(200);
                }
            } else {
                return false;
            }
            // Each branch that sent a message ends here and consumes the event.
            return true;
        } else {
            return false;
        }
    }
}
