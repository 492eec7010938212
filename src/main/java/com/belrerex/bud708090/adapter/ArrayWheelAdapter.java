/*
 * Builds each wheel row as a TextView showing the string at that position of the base adapter's
 * mList. It reuses the recycled row when that row is already a TextView, and otherwise inflates
 * item_wheel_text, whose root the cast requires to be a TextView.
 */
package com.belrerex.bud708090.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrerex.bud708090.R;
import com.wx.wheelview.adapter.BaseWheelAdapter;

/**
 * Wheel rows that show each string of the wheel's data as it is.
 */
public class ArrayWheelAdapter extends BaseWheelAdapter<String> {

    private Context mContext;

    public ArrayWheelAdapter(Context context) {
        mContext = context;
    }

    @Override
    protected View bindView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView instanceof TextView) {
            textView = (TextView) convertView;
        } else {
            textView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_wheel_text, parent, false);
        }
        textView.setText(mList.get(position));
        return textView;
    }
}
