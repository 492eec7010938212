/*
 * Feeds a RecyclerView a fixed number of page items, numbering each through a format string and
 * alternating background and text colours by position. No data list is kept; the position alone
 * drives each bind.
 */
package com.belrerex.bud708090.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belrerex.bud708090.R;

/**
 * Pages of the test screen: a fixed number of full-size numbered pages in two alternating
 * colours, to try out page-by-page scrolling.
 */
public class TestAdapter extends RecyclerView.Adapter<TestAdapter.TestHolder> {
    /**
     * The item count, also shown as the total in every page label.
     */
    private static final int PAGE_COUNT = 10;
    private Context mContext;

    public TestAdapter(Context context) {
        mContext = context;
    }

    @Override
    public TestHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_test_page, parent, false);
        return new TestHolder(view);
    }

    @Override
    public void onBindViewHolder(TestHolder holder, int position) {
        holder.bindView(position);
    }

    @Override
    public int getItemCount() {
        return PAGE_COUNT;
    }

    class TestHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.page_index)
        TextView mPageIndex;

        public TestHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindView(int position) {
            // The format gets a 1-based page number and the total, so position 0 shows 1 and 10.
            mPageIndex.setText(mContext.getString(R.string.test_page_index, position + 1, PAGE_COUNT));
            // Even pages are light and odd pages dark, so a page change is easy to see.
            boolean even = position % 2 == 0;
            // Odd pages use text_main as the background with white text, so the label stays
            // readable on the dark page.
            itemView.setBackgroundColor(mContext.getResources().getColor(even ? R.color.page_bg : R.color.text_main));
            mPageIndex.setTextColor(mContext.getResources().getColor(even ? R.color.text_main : R.color.white));
        }
    }
}
