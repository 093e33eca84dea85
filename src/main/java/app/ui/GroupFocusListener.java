/*
 * Keeps the MenuFragment it was built for in owner but never reads it.
 */
package app.ui;

import android.view.View;

/**
 * Has no effect.
 */
public class GroupFocusListener implements View.OnFocusChangeListener {
    public final MenuFragment owner;
    public GroupFocusListener(MenuFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }
}
