/**
 * Stand-in for the WheelView library's adapter base (not served): holds the wheel's data list and
 * builds each row through bindView, which subclasses implement.
 */
package com.wx.wheelview.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseWheelAdapter<T> extends BaseAdapter {

    /** The rows' data, set by WheelView.setWheelData. */
    protected List<T> mList = new ArrayList<>();

    /** Replaces the data; called by WheelView.setWheelData. */
    public final void setData(List<T> list) {
        mList = list == null ? new ArrayList<T>() : list;
        notifyDataSetChanged();
    }

    /** Builds (or rebinds convertView into) the row view for the given position. */
    protected abstract View bindView(int position, View convertView, ViewGroup parent);

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent);
    }
}
