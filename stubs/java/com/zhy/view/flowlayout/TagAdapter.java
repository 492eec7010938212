/** Stand-in for the FlowLayout library's TagAdapter (not served): supplies a TagFlowLayout with one view per data item. */
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class TagAdapter<T> {

    private final List<T> mTagDatas;

    /**
     * Only a List is accepted here; the library's TagAdapter also takes an array and tracks which
     * tags are selected.
     */
    public TagAdapter(List<T> datas) {
        mTagDatas = datas == null ? new ArrayList<T>() : datas;
    }

    int getCount() {
        return mTagDatas.size();
    }

    T getItem(int position) {
        return mTagDatas.get(position);
    }

    /** Builds the tag view for one item; the TagFlowLayout adds it. */
    public abstract View getView(FlowLayout parent, int position, T t);
}
