/*
 * Clips the image drawing to a rounded rectangle that is rebuilt on every draw from the view's
 * current size. Two flags choose which edges get the 8dp radius, so subclasses can pick top,
 * bottom or both.
 */
package com.belrerex.bud708090.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An image view whose picture is drawn with its four corners rounded (8dp). TopCornerImageView and
 * BottomCornerImageView round only two of them.
 */
public class CornerImageView extends AppCompatImageView {

    private static final int RADIUS_DP = 8;

    private final boolean mRoundTop;
    private final boolean mRoundBottom;
    private final float mRadius;
    private final Path mClipPath = new Path();
    private final RectF mBounds = new RectF();

    public CornerImageView(Context context) {
        this(context, null);
    }

    public CornerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, true, true);
    }

    /**
     * For the two-corner variants: roundTop rounds the top-left and top-right corners, roundBottom
     * the bottom-right and bottom-left ones.
     */
    CornerImageView(Context context, AttributeSet attrs, boolean roundTop, boolean roundBottom) {
        super(context, attrs);
        mRoundTop = roundTop;
        mRoundBottom = roundBottom;
        // Converted to pixels once; 8dp at density 2 is 16px.
        mRadius = RADIUS_DP * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float top = mRoundTop ? mRadius : 0f;
        float bottom = mRoundBottom ? mRadius : 0f;
        // Path radii go clockwise from the top-left corner, an x and a y radius per corner.
        float[] radii = {top, top, top, top, bottom, bottom, bottom, bottom};
        // The path is rebuilt on each draw, so size changes need no extra handling.
        mBounds.set(0, 0, getWidth(), getHeight());
        mClipPath.reset();
        mClipPath.addRoundRect(mBounds, radii, Path.Direction.CW);
        int saved = canvas.save();
        // Only the drawing done inside super.onDraw is clipped; the background is drawn before
        // onDraw and keeps square corners.
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        // Restores the saved canvas state so the clip does not affect later drawing on this
        // canvas.
        canvas.restoreToCount(saved);
    }
}
