/*
 * Handles touches on the account-login button: any touch makes the fragment's account-login layout
 * visible and asks the fragment to redo its layout. It returns false, so the touch is not consumed
 * and the button's own handling, such as its click listener, still runs.
 */
package app.tvcar.codec;

import android.view.MotionEvent;
import android.view.View;

/**
 ****************************************************************************
 * Touching the username login button shows the username login layout and switches the layout
 ****************************************************************************
 */
public class LoginButtonTouchListener implements View.OnTouchListener {
    public final LoginFragment fragment;

    public LoginButtonTouchListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        LoginFragment.getUsernameLoginLayout(fragment).setVisibility(View.VISIBLE);
        fragment.switchLayout();
        return false;
    }
}
