/** Part of the stand-in for the Android-PickerView library (not served): one scrollable column of choices. */
package com.bigkoo.pickerview;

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

import java.util.ArrayList;
import java.util.List;

/** A ListView showing five rows; the tapped row becomes the selection and is drawn in the center color. */
class OptionColumn extends ListView {

    static final int VISIBLE_ROWS = 5;

    interface OnColumnChangeListener {
        void onColumnChanged(OptionColumn column, int position);
    }

    private final List<String> mItems = new ArrayList<>();
    private int mSelected;
    private int mCenterColor = Color.BLACK;
    private float mTextSizeSp = 18;
    private OnColumnChangeListener mListener;
    private final ItemAdapter mAdapter = new ItemAdapter();

    OptionColumn(Context context) {
        super(context);
        setAdapter(mAdapter);
        setVerticalScrollBarEnabled(false);
        // Only a tap changes the selection here; scrolling the list leaves it unchanged. In the
        // real library the wheel selects whichever item comes to rest at the center after a
        // scroll.
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(position, true);
            }
        });
    }

    void setItems(List<?> items) {
        mItems.clear();
        if (items != null) {
            for (Object item : items) {
                mItems.add(String.valueOf(item));
            }
        }
        if (mSelected >= mItems.size()) {
            mSelected = 0;
        }
        mAdapter.notifyDataSetChanged();
        select(mSelected, false);
    }

    void setCenterColor(int color) {
        mCenterColor = color;
        mAdapter.notifyDataSetChanged();
    }

    void setTextSizeSp(float sp) {
        mTextSizeSp = sp;
        mAdapter.notifyDataSetChanged();
    }

    void setOnColumnChangeListener(OnColumnChangeListener listener) {
        mListener = listener;
    }

    int getSelected() {
        return mSelected;
    }

    int rowHeightPx() {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mTextSizeSp,
                getResources().getDisplayMetrics());
        return (int) (px * 2.2f);
    }

    void select(int position, boolean notify) {
        if (mItems.isEmpty()) {
            mSelected = 0;
            return;
        }
        mSelected = Math.max(0, Math.min(position, mItems.size() - 1));
        mAdapter.notifyDataSetChanged();
        // The selected row is placed two row heights from the top, the middle of five visible
        // rows. With an 18 sp text size, each row is 2.2 times that height in pixels.
        setSelectionFromTop(mSelected, rowHeightPx() * (VISIBLE_ROWS / 2));
        if (notify && mListener != null) {
            mListener.onColumnChanged(this, mSelected);
        }
    }

    private class ItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
            tv.setGravity(Gravity.CENTER);
            tv.setSingleLine(true);
            tv.setMinHeight(rowHeightPx());
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSizeSp);
            tv.setText(mItems.get(position));
            boolean selected = position == mSelected;
            tv.setTextColor(selected ? mCenterColor : Color.GRAY);
            tv.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            return tv;
        }
    }
}
