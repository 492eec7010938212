/*
 * Clips all of its drawing, background and children alike, to a rounded rectangle. draw builds the
 * outline from the current size, clips the canvas, lets LinearLayout draw inside the clip and then
 * restores the canvas.
 */
package com.belrerex.bud708090.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout with rounded corners (8dp): its background and its children are clipped to the
 * rounded outline.
 */
public class MyCornerLayout extends LinearLayout {

    private static final int RADIUS_DP = 8;

    private final float mRadius;
    private final Path mClipPath = new Path();
    private final RectF mBounds = new RectF();

    public MyCornerLayout(Context context) {
        this(context, null);
    }

    public MyCornerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8 dp at density 2 gives a corner radius of 16 px.
        mRadius = RADIUS_DP * context.getResources().getDisplayMetrics().density;
        // A layout without a background would skip draw() and only dispatch to its children,
        // which would leave them unclipped.
        setWillNotDraw(false);
    }

    @Override
    public void draw(Canvas canvas) {
        // The outline is rebuilt on every draw from the current size, so it follows any resize.
        mBounds.set(0, 0, getWidth(), getHeight());
        mClipPath.reset();
        mClipPath.addRoundRect(mBounds, mRadius, mRadius, Path.Direction.CW);
        // Saving and restoring keeps the clip from affecting anything drawn after this view.
        int saved = canvas.save();
        canvas.clipPath(mClipPath);
        super.draw(canvas);
        canvas.restoreToCount(saved);
    }
}
