/*
 * Receives each key from the custom keyboard view and only writes it to the error log under tag
 * ===key.
 */
package app.ui;

import android.util.Log;

import org.sopcast.android.keyboard.custom.MyKeyBoardView;

public class KeyboardListener implements MyKeyBoardView.OnKeyInputListener {
    public final MainFragment host;

    public KeyboardListener(MainFragment fragment) {
        this.host = fragment;
    }

    @Override
    public void onKeyInput(String key) {
        Log.e("===key", "" + key);
    }
}
