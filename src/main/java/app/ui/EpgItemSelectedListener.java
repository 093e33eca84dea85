/*
 * Follows the EPG list's selection. Each selected row becomes MenuFragment's last EPG view and
 * last focused view. The row gets the focus background unless the fragment's ignore flag is set.
 * In that case the flag is cleared instead, so exactly one selection goes without the highlight.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import org.sopcast.android.R;

/** EPG条目Selected处理 **/
public class EpgItemSelectedListener implements AdapterView.OnItemSelectedListener {

        public final MenuFragment menu;

        public EpgItemSelectedListener(MenuFragment menu) {
            this.menu = menu;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            if (view != null) {

                menu.lastEpgView = view;
                menu.lastFocusMenuItem = view;

                if (!MenuFragment.isIgnoreEpgSelection(menu)) {
                    view.setBackgroundResource(R.drawable.epg_focus_bg);
                } else {
                    MenuFragment.setIgnoreEpgSelection(menu, false);
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

    }
