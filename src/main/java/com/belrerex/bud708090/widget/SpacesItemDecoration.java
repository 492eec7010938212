/*
 * Gives every item the same inset on all four sides.
 */
package com.belrerex.bud708090.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves the given space (in pixels) around each item of a list or grid.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSpace;

    public SpacesItemDecoration(int space) {
        mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Neighbouring items end up 2 x space apart and outer items space from the edge, so 8 px
        // gives 16 px between items.
        outRect.set(mSpace, mSpace, mSpace, mSpace);
    }
}
