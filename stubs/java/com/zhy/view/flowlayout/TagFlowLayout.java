/**
 * Stand-in for the FlowLayout library's TagFlowLayout (not served): a FlowLayout filled from a
 * TagAdapter, one tag view per item in wrapped rows; once an OnTagClickListener is set, a tap on a
 * tag goes to it (without one, taps pass through to the parent).
 */
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class TagFlowLayout extends FlowLayout {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private OnTagClickListener mOnTagClickListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter adapter) {
        removeAllViews();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                addTag(adapter, i);
            }
        }
        bindClicks();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
        bindClicks();
    }

    private <T> void addTag(TagAdapter<T> adapter, int position) {
        View tag = adapter.getView(this, position, adapter.getItem(position));
        if (tag.getParent() instanceof ViewGroup) {
            ((ViewGroup) tag.getParent()).removeView(tag);
        }
        ViewGroup.LayoutParams lp = tag.getLayoutParams();
        if (lp == null) {
            addView(tag);
        } else {
            addView(tag, lp);
        }
    }

    /**
     * Without a listener, tags here are not clickable. The library wraps each tag in a TagView
     * that handles taps and toggles its selected state, and passes that wrapper to onTagClick.
     */
    private void bindClicks() {
        for (int i = 0; i < getChildCount(); i++) {
            final View tag = getChildAt(i);
            final int position = i;
            if (mOnTagClickListener == null) {
                tag.setOnClickListener(null);
                tag.setClickable(false);
            } else {
                tag.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnTagClickListener != null) {
                            mOnTagClickListener.onTagClick(tag, position, TagFlowLayout.this);
                        }
                    }
                });
            }
        }
    }
}
