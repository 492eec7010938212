/**
 * Stand-in for the WheelView library's widget (not served): a vertical wheel showing wheelSize rows
 * (built by a BaseWheelAdapter) centred on the current item. Dragging up or down moves the
 * selection one row per row height, tapping a row selects it; the listener hears every new
 * selection (for setSelection and setWheelData, on the next main-loop turn, as a settled scroll).
 */
package com.wx.wheelview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.wx.wheelview.adapter.BaseWheelAdapter;

import java.util.ArrayList;
import java.util.List;

public class WheelView<T> extends LinearLayout {

    /**
     * Only Holo here; the library's WheelView.Skin also offers Common and None.
     */
    public enum Skin {
        Holo
    }

    public interface OnWheelItemSelectedListener<T> {
        void onItemSelected(int position, T t);
    }

    private BaseWheelAdapter<T> mAdapter;
    private List<T> mData = new ArrayList<>();
    private Skin mSkin;
    private int mWheelSize = 3;
    private int mCurrent;
    private OnWheelItemSelectedListener<T> mListener;
    private final List<FrameLayout> mSlots = new ArrayList<>();
    private final Paint mLinePaint = new Paint();
    private boolean mNotifyPending;
    private float mDownY;
    private float mLastStepY;
    private boolean mDragging;
    private int mSelectionAtDown;
    private final int mTouchSlop;

    private final Runnable mNotifyRunnable = new Runnable() {
        @Override
        public void run() {
            mNotifyPending = false;
            notifySelected();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mLinePaint.setColor(Color.parseColor("#83CDE6"));
        mLinePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setWheelAdapter(BaseWheelAdapter<T> adapter) {
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.setData(mData);
        }
        rebuildSlots();
    }

    public void setSkin(Skin skin) {
        mSkin = skin;
        invalidate();
    }

    public void setWheelData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        if (mAdapter != null) {
            mAdapter.setData(mData);
        }
        mCurrent = 0;
        refreshSlots();
        scheduleNotify();
    }

    /** Number of visible rows; must be odd so one row sits in the centre. */
    public void setWheelSize(int wheelSize) {
        if (wheelSize < 1 || wheelSize % 2 == 0) {
            throw new IllegalArgumentException("wheel size must be an odd number >= 1: " + wheelSize);
        }
        mWheelSize = wheelSize;
        rebuildSlots();
    }

    public void setSelection(int position) {
        if (mData.isEmpty()) {
            return;
        }
        mCurrent = Math.max(0, Math.min(position, mData.size() - 1));
        refreshSlots();
        scheduleNotify();
    }

    public int getCurrentPosition() {
        return mCurrent;
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener<T> listener) {
        mListener = listener;
    }

    private void scheduleNotify() {
        if (!mNotifyPending) {
            mNotifyPending = true;
            post(mNotifyRunnable);
        }
    }

    private void notifySelected() {
        if (mListener != null && mCurrent < mData.size()) {
            mListener.onItemSelected(mCurrent, mData.get(mCurrent));
        }
    }

    private void rebuildSlots() {
        removeAllViews();
        mSlots.clear();
        for (int i = 0; i < mWheelSize; i++) {
            FrameLayout slot = new FrameLayout(getContext());
            addView(slot, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            mSlots.add(slot);
        }
        refreshSlots();
    }

    /** Rebinds every slot: slot i shows position mCurrent - half + i, or stays blank outside the data. */
    private void refreshSlots() {
        int half = mWheelSize / 2;
        for (int i = 0; i < mSlots.size(); i++) {
            FrameLayout slot = mSlots.get(i);
            int position = mCurrent - half + i;
            if (mAdapter == null || mData.isEmpty()) {
                slot.removeAllViews();
                continue;
            }
            boolean inRange = position >= 0 && position < mData.size();
            // Out-of-range slots bind a real row and hide it, so every slot keeps the row height.
            int bound = inRange ? position : (position < 0 ? 0 : mData.size() - 1);
            View old = slot.getChildCount() > 0 ? slot.getChildAt(0) : null;
            View row = mAdapter.getView(bound, old, slot);
            if (row != old) {
                slot.removeAllViews();
                slot.addView(row);
            }
            row.setVisibility(inRange ? View.VISIBLE : View.INVISIBLE);
            row.setAlpha(i == half ? 1f : 0.4f);
            final int target = position;
            if (inRange) {
                slot.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (target != mCurrent) {
                            mCurrent = target;
                            refreshSlots();
                            notifySelected();
                        }
                    }
                });
            } else {
                slot.setOnClickListener(null);
                slot.setClickable(false);
            }
        }
        invalidate();
    }

    private int rowHeight() {
        return mWheelSize == 0 ? 0 : getHeight() / mWheelSize;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mLastStepY = mDownY;
                mDragging = false;
                mSelectionAtDown = mCurrent;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                    mDragging = true;
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mLastStepY = mDownY;
                mSelectionAtDown = mCurrent;
                return true;
            case MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(true);
                int step = rowHeight();
                if (step > 0 && !mData.isEmpty()) {
                    int rows = (int) ((ev.getY() - mLastStepY) / step);
                    if (rows != 0) {
                        // Finger moving down brings earlier rows into the centre.
                        mCurrent = Math.max(0, Math.min(mCurrent - rows, mData.size() - 1));
                        mLastStepY += rows * step;
                        refreshSlots();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                if (mCurrent != mSelectionAtDown) {
                    notifySelected();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mSkin == Skin.Holo && mSlots.size() > 0) {
            View centre = mSlots.get(mWheelSize / 2);
            canvas.drawLine(0, centre.getTop(), getWidth(), centre.getTop(), mLinePaint);
            canvas.drawLine(0, centre.getBottom(), getWidth(), centre.getBottom(), mLinePaint);
        }
    }
}
