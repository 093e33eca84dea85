package app.ui;

import android.view.View;

/**
 * Only logs focus changes; it has no effect.
 */
public class GroupFocusListener implements View.OnFocusChangeListener {
    public final MenuFragment owner;
    public GroupFocusListener(MenuFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        String log = "groupListView Focus: " + hasFocus;
    }
}
