/*
 * Forwards each change of the search text to the host adapter's filter, so the list is filtered as
 * the user types; the before and after callbacks do nothing.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

public class SearchTextWatcher implements TextWatcher {
    public final MainFragment host;

    public SearchTextWatcher(MainFragment fragment) {
        this.host = fragment;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        MainFragment.getAdapter(this.host).getFilter().filter(s);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }


}
