/**
 * Stand-in for the PhotoView library (not served): an ImageView that, once enable() is called,
 * zooms between 1x and a maximum scale by pinching or double-tapping (animated with the given
 * interpolator) and pans while zoomed; a single tap is a click.
 */
package com.bm.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    private static final long ZOOM_DURATION = 300;

    private boolean mEnabled;
    private float mMaxScale = 2.5f;
    private Interpolator mInterpolator = new DecelerateInterpolator();
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                setZoom(getScaleX() * detector.getScaleFactor());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float target = getScaleX() > 1.01f ? 1f : mMaxScale;
                float pan = target == 1f ? 0f : 1f;
                animate().scaleX(target).scaleY(target)
                        .translationX(pan * (getWidth() / 2f - e.getX()) * (target - 1f))
                        .translationY(pan * (getHeight() / 2f - e.getY()) * (target - 1f))
                        .setInterpolator(mInterpolator)
                        .setDuration(ZOOM_DURATION)
                        .start();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (getScaleX() > 1.01f) {
                    setTranslationX(clampPan(getTranslationX() - distanceX, getWidth()));
                    setTranslationY(clampPan(getTranslationY() - distanceY, getHeight()));
                    return true;
                }
                return false;
            }
        });
    }

    /** Turns zooming on. */
    public void enable() {
        mEnabled = true;
    }

    public void setMaxScale(float maxScale) {
        mMaxScale = Math.max(1f, maxScale);
        if (getScaleX() > mMaxScale) {
            setZoom(mMaxScale);
        }
    }

    /** Interpolator of the double-tap zoom animation. */
    public void setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator == null ? new DecelerateInterpolator() : interpolator;
    }

    private void setZoom(float scale) {
        float clamped = Math.max(1f, Math.min(scale, mMaxScale));
        setScaleX(clamped);
        setScaleY(clamped);
        if (clamped == 1f) {
            setTranslationX(0f);
            setTranslationY(0f);
        }
    }

    private float clampPan(float value, int size) {
        float limit = size * (getScaleX() - 1f) / 2f;
        return Math.max(-limit, Math.min(value, limit));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnabled) {
            return super.onTouchEvent(event);
        }
        mScaleDetector.onTouchEvent(event);
        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }
        return true;
    }
}
