/*
 * Draws its whole look in onDraw from one flag; startRecord and pauseRecord set the flag, mirror
 * it in the selected state and request a redraw. All sizes come from the smaller side of the view,
 * so the drawing stays round in any box.
 */
package com.belrerex.bud708090.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round record button: a white ring around a red dot while idle or paused, and around a smaller
 * red rounded square while recording; the view is selected while recording.
 */
public class ComposeRecordBtn extends View {

    private static final int DEFAULT_SIZE_DP = 72;
    private static final int RING_COLOR = Color.parseColor("#CCFFFFFF");
    private static final int RECORD_COLOR = Color.parseColor("#E8455A");

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean mRecording;

    public ComposeRecordBtn(Context context) {
        this(context, null);
    }

    public ComposeRecordBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setColor(RING_COLOR);
        mCenterPaint.setStyle(Paint.Style.FILL);
        mCenterPaint.setColor(RECORD_COLOR);
        // The view is clickable from the start, so click listeners work without an XML attribute.
        setClickable(true);
    }

    /**
     * Shows the recording state.
     */
    public void startRecord() {
        mRecording = true;
        // The selected state lets a state-list drawable follow the recording state.
        setSelected(true);
        invalidate();
    }

    /**
     * Shows the idle / paused state.
     */
    public void pauseRecord() {
        mRecording = false;
        setSelected(false);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Converts 72dp to pixels; at density 3 this gives 216px. resolveSize keeps that size for
        // wrap_content, gives way to an exact size and caps it at an at-most limit.
        int size = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec),
                resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        // For a 216px view the radius is 108 and the stroke is 13.5. The ring is drawn at 101.25,
        // so the outer edge of the stroke meets the edge of the view.
        float stroke = radius / 8f;
        mRingPaint.setStrokeWidth(stroke);
        canvas.drawCircle(cx, cy, radius - stroke / 2f, mRingPaint);
        if (mRecording) {
            // For a radius of 108, the recording square has a half side of 43.2 and corners of
            // 10.8.
            float half = radius * 0.4f;
            mRect.set(cx - half, cy - half, cx + half, cy + half);
            canvas.drawRoundRect(mRect, half / 4f, half / 4f, mCenterPaint);
        } else {
            // For the same view the idle dot has a radius of 108 - 27 = 81, which leaves a gap
            // inside the ring.
            canvas.drawCircle(cx, cy, radius - stroke * 2f, mCenterPaint);
        }
    }
}
