/**
 * Stand-in for the BubbleSeekBar library (not served): a horizontal seek bar over a float range
 * whose thumb can be dragged; while dragging, a bubble above the thumb shows the value. The range
 * comes from the layout attributes bsb_min, bsb_max and bsb_progress (read by name, defaults 0,
 * 100 and 0); the app must declare those attrs if a layout sets them.
 */
package com.xw.repo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Locale;

public class BubbleSeekBar extends View {

    public interface OnProgressChangedListener {
        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);
    }

    private float mMin = 0f;
    private float mMax = 100f;
    private float mProgress = 0f;
    private boolean mDragging;
    private OnProgressChangedListener mListener;
    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mActivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                if ("bsb_min".equals(name)) {
                    mMin = attrs.getAttributeFloatValue(i, mMin);
                } else if ("bsb_max".equals(name)) {
                    mMax = attrs.getAttributeFloatValue(i, mMax);
                } else if ("bsb_progress".equals(name)) {
                    mProgress = attrs.getAttributeFloatValue(i, mProgress);
                }
            }
        }
        if (mMax <= mMin) {
            mMax = mMin + 1f;
        }
        mProgress = clamp(mProgress);
        mTrackPaint.setColor(Color.LTGRAY);
        mTrackPaint.setStrokeWidth(2 * mDensity);
        mTrackPaint.setStrokeCap(Paint.Cap.ROUND);
        mActivePaint.setColor(Color.parseColor("#FF4081"));
        mActivePaint.setStrokeWidth(3 * mDensity);
        mActivePaint.setStrokeCap(Paint.Cap.ROUND);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(12 * mDensity);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        setClickable(true);
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        mListener = listener;
    }

    private float clamp(float value) {
        return Math.max(mMin, Math.min(value, mMax));
    }

    private float thumbRadius() {
        return 8 * mDensity;
    }

    private float trackLeft() {
        return getPaddingLeft() + thumbRadius();
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - thumbRadius();
    }

    private float thumbX() {
        return trackLeft() + (trackRight() - trackLeft()) * (mProgress - mMin) / (mMax - mMin);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wanted = (int) (40 * mDensity) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getHeight() - getPaddingBottom() - thumbRadius() - 2 * mDensity;
        float x = thumbX();
        canvas.drawLine(trackLeft(), cy, trackRight(), cy, mTrackPaint);
        canvas.drawLine(trackLeft(), cy, x, cy, mActivePaint);
        canvas.drawCircle(x, cy, mDragging ? thumbRadius() * 1.3f : thumbRadius(), mActivePaint);
        if (mDragging) {
            float bubbleY = cy - 3 * thumbRadius();
            canvas.drawCircle(x, bubbleY, 1.6f * thumbRadius(), mActivePaint);
            canvas.drawText(label(), x, bubbleY + mTextPaint.getTextSize() / 3, mTextPaint);
        }
    }

    private String label() {
        // One decimal is shown here only when the range spans 1 or less; the library's
        // BubbleSeekBar picks decimals from its bsb_is_float_type attribute instead.
        if (mMax - mMin <= 1f) {
            return String.format(Locale.US, "%.1f", mProgress);
        }
        return String.valueOf(Math.round(mProgress));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            // Any touch on the view jumps the thumb to the finger here; in the library, a touch
            // away from the thumb moves it only when bsb_touch_to_seek is on.
            case MotionEvent.ACTION_DOWN:
                mDragging = true;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                invalidate();
                if (mListener != null) {
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        mListener.getProgressOnActionUp(this, Math.round(mProgress), mProgress);
                    }
                    mListener.getProgressOnFinally(this, Math.round(mProgress), mProgress);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(float x) {
        float width = trackRight() - trackLeft();
        float fraction = width <= 0 ? 0f : (x - trackLeft()) / width;
        float value = clamp(mMin + fraction * (mMax - mMin));
        boolean changed = value != mProgress;
        mProgress = value;
        invalidate();
        if (changed && mListener != null) {
            mListener.onProgressChanged(this, Math.round(mProgress), mProgress);
        }
    }
}
