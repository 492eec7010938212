/**
 * Stand-in for the jaygoo RangeSeekBar library (not served): a horizontal bar with two thumbs
 * selecting [min, max] inside the bar's range. The range comes from the layout attributes rsb_min
 * and rsb_max (read by name, defaults 0 and 100); the app must declare those attrs if a layout
 * sets them. Dragging moves the nearer thumb.
 */
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeSeekBar extends View {

    public interface OnRangeChangedListener {
        void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser);

        void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

        void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
    }

    private float mRangeMin = 0f;
    private float mRangeMax = 100f;
    private float mLeft;
    private float mRight;
    private boolean mTrackingLeft;
    private boolean mTracking;
    private OnRangeChangedListener mListener;
    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mActivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        if (attrs != null) {
            // Only rsb_min and rsb_max are read here, so any other rsb_ attribute in a layout,
            // such as rsb_mode or the colours, has no effect in this stub, while the library
            // applies them.
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                if ("rsb_min".equals(name)) {
                    mRangeMin = attrs.getAttributeFloatValue(i, mRangeMin);
                } else if ("rsb_max".equals(name)) {
                    mRangeMax = attrs.getAttributeFloatValue(i, mRangeMax);
                }
            }
        }
        if (mRangeMax <= mRangeMin) {
            mRangeMax = mRangeMin + 1f;
        }
        mLeft = mRangeMin;
        mRight = mRangeMax;
        mTrackPaint.setColor(Color.LTGRAY);
        mTrackPaint.setStrokeWidth(3 * mDensity);
        mActivePaint.setColor(Color.parseColor("#FF4081"));
        mActivePaint.setStrokeWidth(3 * mDensity);
        mThumbPaint.setColor(Color.WHITE);
        mThumbPaint.setShadowLayer(2 * mDensity, 0, mDensity, Color.GRAY);
        setClickable(true);
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        mListener = listener;
    }

    /** Moves both thumbs (clamped to the range, left never above right); reports isFromUser false. */
    public void setValue(float min, float max) {
        float lo = clamp(Math.min(min, max));
        float hi = clamp(Math.max(min, max));
        mLeft = lo;
        mRight = hi;
        invalidate();
        if (mListener != null) {
            mListener.onRangeChanged(this, mLeft, mRight, false);
        }
    }

    /** Upper end of the bar's range. */
    public float getMax() {
        return mRangeMax;
    }

    private float clamp(float value) {
        return Math.max(mRangeMin, Math.min(value, mRangeMax));
    }

    private float radius() {
        return 10 * mDensity;
    }

    private float trackLeft() {
        return getPaddingLeft() + radius();
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - radius();
    }

    private float xOf(float value) {
        return trackLeft() + (trackRight() - trackLeft()) * (value - mRangeMin) / (mRangeMax - mRangeMin);
    }

    private float valueAt(float x) {
        float width = trackRight() - trackLeft();
        float fraction = width <= 0 ? 0f : (x - trackLeft()) / width;
        return clamp(mRangeMin + fraction * (mRangeMax - mRangeMin));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wanted = (int) (2 * radius() + 8 * mDensity) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        canvas.drawLine(trackLeft(), cy, trackRight(), cy, mTrackPaint);
        canvas.drawLine(xOf(mLeft), cy, xOf(mRight), cy, mActivePaint);
        canvas.drawCircle(xOf(mLeft), cy, radius(), mThumbPaint);
        canvas.drawCircle(xOf(mRight), cy, radius(), mThumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float toLeft = Math.abs(x - xOf(mLeft));
                float toRight = Math.abs(x - xOf(mRight));
                // On a tie (both thumbs together) the side of the touch decides.
                mTrackingLeft = toLeft < toRight || (toLeft == toRight && x < xOf(mLeft));
                mTracking = true;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mListener != null) {
                    mListener.onStartTrackingTouch(this, mTrackingLeft);
                }
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mTracking) {
                    moveThumb(x);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mTracking) {
                    mTracking = false;
                    if (mListener != null) {
                        mListener.onStopTrackingTouch(this, mTrackingLeft);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveThumb(float x) {
        float value = valueAt(x);
        if (mTrackingLeft) {
            value = Math.min(value, mRight);
            if (value == mLeft) {
                return;
            }
            mLeft = value;
        } else {
            value = Math.max(value, mLeft);
            if (value == mRight) {
                return;
            }
            mRight = value;
        }
        invalidate();
        if (mListener != null) {
            mListener.onRangeChanged(this, mLeft, mRight, true);
        }
    }
}
