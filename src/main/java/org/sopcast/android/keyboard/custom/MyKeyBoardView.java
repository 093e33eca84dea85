/*
 * Builds all of its keys in code in the constructor and handles every key click itself in onClick,
 * where the key text comes back from the tag each button was given.
 */
package org.sopcast.android.keyboard.custom;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.TextView;

import org.sopcast.android.R;

/**
 * On-screen keyboard of letters, digits and a delete key. Each press edits target (when set)
 * and is reported to the listener.
 */
public class MyKeyBoardView extends GridLayout implements View.OnClickListener {
    public static final String KEYS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    public static final String DELETE = "DEL";
    public OnKeyInputListener listener;
    public EditText target;

    public interface OnKeyInputListener {
        void onKeyInput(String key);
    }

    public MyKeyBoardView(Context context) {
        this(context, null);
    }

    public MyKeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(6);
        // 32 dp in pixels: 32 on a density-1 screen, 64 on density 2.
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        // The loop runs one step past KEYS so that its last step adds DEL: the 36 character keys
        // fill six full rows of six, and DEL starts a seventh.
        for (int i = 0; i <= KEYS.length(); i++) {
            String key = i < KEYS.length() ? KEYS.substring(i, i + 1) : DELETE;
            TextView button = new TextView(context);
            button.setText(key);
            button.setTag(key);
            button.setGravity(Gravity.CENTER);
            button.setTextColor(0xffffffff);
            button.setBackgroundResource(R.drawable.keyboard_key_bg);
            button.setFocusable(true);
            button.setOnClickListener(this);
            LayoutParams params = new LayoutParams();
            // DEL is twice as wide and spans two grid columns, so its width matches the two cells
            // it takes.
            params.width = key.equals(DELETE) ? 2 * size : size;
            params.height = size;
            params.columnSpec = spec(UNDEFINED, key.equals(DELETE) ? 2 : 1);
            params.setMargins(1, 1, 1, 1);
            addView(button, params);
        }
    }

    public void setOnKeyInputListener(OnKeyInputListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        String key = (String) v.getTag();
        // target is edited before the listener runs, so a listener that reads target sees the
        // changed text; DEL on empty text changes nothing but is still reported.
        if (target != null) {
            Editable text = target.getText();
            if (!key.equals(DELETE)) text.append(key);
            else if (text.length() > 0) text.delete(text.length() - 1, text.length());
        }
        if (listener != null) listener.onKeyInput(key);
    }
}
