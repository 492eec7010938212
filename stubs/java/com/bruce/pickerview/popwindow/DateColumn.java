/** Part of the stand-in for the PickerView DatePickerPopWin (not served): one scrollable column of numbers. */
package com.bruce.pickerview.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

/** A ListView over the numbers min..max; the tapped row becomes the value and is drawn bold. */
class DateColumn extends ListView {

    static final int VISIBLE_ROWS = 5;

    interface OnValueChangeListener {
        void onValueChanged(DateColumn column, int value);
    }

    private int mMin;
    private int mMax;
    private int mValue;
    private float mTextSizeSp = 18;
    private OnValueChangeListener mListener;
    private final NumberAdapter mAdapter = new NumberAdapter();

    DateColumn(Context context) {
        super(context);
        setAdapter(mAdapter);
        setVerticalScrollBarEnabled(false);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setValue(mMin + position, true);
            }
        });
    }

    void setRange(int min, int max) {
        mMin = min;
        mMax = Math.max(min, max);
        mAdapter.notifyDataSetChanged();
        setValue(mValue, false);
    }

    void setTextSizeSp(float sp) {
        mTextSizeSp = sp;
        mAdapter.notifyDataSetChanged();
    }

    void setOnValueChangeListener(OnValueChangeListener listener) {
        mListener = listener;
    }

    int getValue() {
        return mValue;
    }

    int rowHeightPx() {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mTextSizeSp,
                getResources().getDisplayMetrics());
        return (int) (px * 2.2f);
    }

    void setValue(int value, boolean notify) {
        mValue = Math.max(mMin, Math.min(value, mMax));
        mAdapter.notifyDataSetChanged();
        setSelectionFromTop(mValue - mMin, rowHeightPx() * (VISIBLE_ROWS / 2));
        if (notify && mListener != null) {
            mListener.onValueChanged(this, mValue);
        }
    }

    private class NumberAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mMax - mMin + 1;
        }

        @Override
        public Object getItem(int position) {
            return mMin + position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
            tv.setGravity(Gravity.CENTER);
            tv.setMinHeight(rowHeightPx());
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSizeSp);
            int value = mMin + position;
            tv.setText(String.valueOf(value));
            boolean selected = value == mValue;
            tv.setTextColor(selected ? Color.BLACK : Color.GRAY);
            tv.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            return tv;
        }
    }
}
