package common.widget.ui.focus;

import android.view.View;

public class FocusEffect {
    /** Scales the view up by the given percentages while it has focus. */
    public static void apply(View view, int scaleXPercent, int scaleYPercent) {
        // This replaces any focus listener the view already had.
        view.setOnFocusChangeListener((v, hasFocus) -> {
            // A value of 10 scales to 1.1 while focused. Losing focus always goes back to 1.
            v.setScaleX(hasFocus ? 1 + scaleXPercent / 100f : 1f);
            v.setScaleY(hasFocus ? 1 + scaleYPercent / 100f : 1f);
        });
    }
}
