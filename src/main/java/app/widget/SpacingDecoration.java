/*
 * RecyclerView decoration whose four offsets stay public and changeable after construction; each
 * getItemOffsets call reads the current values instead of a copy taken when it was built.
 */
package app.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Gives every item the same left, top, right and bottom offsets (px). */
public class SpacingDecoration extends RecyclerView.ItemDecoration {
    public int left, top, right, bottom;

    public SpacingDecoration(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(left, top, right, bottom);
    }
}
