/*
 * Pages a vertical RecyclerView one item at a time. setUpRecycleView installs three listeners: a
 * fling listener that smooth-scrolls to the next or previous item in place of a free fling, a
 * scroll listener that snaps a stopped list to the nearer item and reports each new page, and a
 * touch blocker for a disabled list. Both snapping paths use findTopPage, which returns {position,
 * pixels scrolled past, item height}, and scrollToPage, which turns a target page into a pixel
 * distance. mCurrentPage holds the last reported page.
 */
package com.belrerex.bud708090.widget;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

/**
 * Makes a vertical RecyclerView of full-height items page one item at a time, like a vertical
 * ViewPager: a fling moves to the next or previous page, a drag released without a fling settles
 * on the nearest page, and the listener hears each newly settled page. While the RecyclerView is
 * disabled (setEnabled(false)) its touches are swallowed, so it cannot be paged.
 */
public class PagingScrollHelper {
    private RecyclerView mRecyclerView;
    private onPageChangeListener mOnPageChangeListener;
    /**
     * Reset to 0 without a callback by setUpRecycleView and refresh, so a list that settles back
     * on page 0 afterwards reports nothing.
     */
    private int mCurrentPage;

    private final RecyclerView.OnFlingListener mFlingListener = new RecyclerView.OnFlingListener() {
        @Override
        public boolean onFling(int velocityX, int velocityY) {
            int[] state = findTopPage();
            if (state == null) {
                return false;
            }
            int position = state[0];
            int shift = state[1];
            // Examples with 1000 px items at position 2: scrolling down with shift 300 targets 3
            // and scrolls 700 px; scrolling up with shift 300 targets 2 and scrolls -300 px, and
            // with shift 0 it targets 1 and scrolls -1000 px.
            int target;
            if (velocityY > 0) {
                target = position + 1;
            } else {
                // A partly scrolled-off top page is the previous page; an aligned one is the
                // current page, so the previous one is above it.
                target = shift > 0 ? position : position - 1;
            }
            // When no scroll starts (already at the first or last page) the RecyclerView handles
            // the fling itself, which keeps its scroll state going back to idle.
            return scrollToPage(target, state);
        }
    };

    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Only an idle list is snapped or reported; dragging and settling states pass through.
            if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                return;
            }
            int[] state = findTopPage();
            if (state == null) {
                return;
            }
            int position = state[0];
            int shift = state[1];
            int page = position;
            // Example with a 1000 px item at position 2: a shift of 600 doubles to 1200, which is
            // more than 1000, so the list snaps to page 3, while a shift of 400 snaps back to page
            // 2. The snap scroll ends in another idle state, and that state reports the page.
            if (shift != 0) {
                // Stopped between two pages (a drag released slowly): settle on the nearer one.
                page = shift * 2 > state[2] ? position + 1 : position;
                if (scrollToPage(page, state)) {
                    return;
                }
                // The list cannot scroll that way (items shorter than the view at its end), so
                // the page stays where it is.
                page = Math.min(page, recyclerView.getAdapter().getItemCount() - 1);
            }
            // Repeated idle states on the same page report nothing.
            if (page != mCurrentPage) {
                mCurrentPage = page;
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageChange(page);
                }
            }
        }
    };

    private final RecyclerView.OnItemTouchListener mTouchBlocker = new RecyclerView.OnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // Intercepting while the list is disabled sends the gesture to the empty onTouchEvent
            // below, so the list neither scrolls nor passes touches to its items.
            return !rv.isEnabled();
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    };

    /**
     * Attaches the paging behaviour to the RecyclerView (its layout manager must lay items out
     * vertically), detaching it from any earlier one.
     */
    public void setUpRecycleView(RecyclerView recyclerView) {
        // Detaching first keeps the earlier list from sharing the listeners and mCurrentPage with
        // the new one.
        if (mRecyclerView != null) {
            mRecyclerView.setOnFlingListener(null);
            mRecyclerView.removeOnScrollListener(mScrollListener);
            mRecyclerView.removeOnItemTouchListener(mTouchBlocker);
        }
        mRecyclerView = recyclerView;
        mCurrentPage = 0;
        recyclerView.setOnFlingListener(mFlingListener);
        recyclerView.addOnScrollListener(mScrollListener);
        recyclerView.addOnItemTouchListener(mTouchBlocker);
    }

    public void setOnPageChangeListener(onPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    /**
     * Goes back to the first page without notifying, for a list that is about to be reloaded.
     */
    public void refresh() {
        mCurrentPage = 0;
        if (mRecyclerView != null) {
            // Stopping first ends any running snap, so it cannot move the list after the jump to
            // the top.
            mRecyclerView.stopScroll();
            mRecyclerView.scrollToPosition(0);
        }
    }

    /**
     * Smooth-scrolls so that the page at target (clamped to the items) fills the view. Returns
     * whether a scroll was started.
     */
    private boolean scrollToPage(int target, int[] state) {
        int count = mRecyclerView.getAdapter() == null ? 0 : mRecyclerView.getAdapter().getItemCount();
        if (count == 0) {
            return false;
        }
        // Clamped to 0..count-1, so a target of -1 becomes 0 and a target of count becomes
        // count-1.
        int page = Math.max(0, Math.min(target, count - 1));
        // Pixels from the current scroll to the target's top, (target - position) * height -
        // shift, so items are expected to share the top item's height.
        int dy = (page - state[0]) * state[2] - state[1];
        // No scroll starts when the list is already aligned or cannot move that way, and the false
        // result lets the caller fall back.
        if (dy == 0 || !mRecyclerView.canScrollVertically(dy > 0 ? 1 : -1)) {
            return false;
        }
        mRecyclerView.smoothScrollBy(0, dy);
        return true;
    }

    /**
     * Finds the topmost laid-out item: {adapter position, pixels of it scrolled above the top
     * edge, its height}, or null when nothing is laid out.
     */
    private int[] findTopPage() {
        if (mRecyclerView == null) {
            return null;
        }
        RecyclerView.LayoutManager manager = mRecyclerView.getLayoutManager();
        if (manager == null) {
            return null;
        }
        View top = null;
        int topEdge = 0;
        // The topmost visible item is the one with the smallest top edge whose bottom still lies
        // below the top padding; items without an adapter position are skipped.
        for (int i = 0; i < manager.getChildCount(); i++) {
            View child = manager.getChildAt(i);
            int edge = manager.getDecoratedTop(child);
            if (manager.getPosition(child) != RecyclerView.NO_POSITION
                    && manager.getDecoratedBottom(child) > mRecyclerView.getPaddingTop()
                    && (top == null || edge < topEdge)) {
                top = child;
                topEdge = edge;
            }
        }
        if (top == null) {
            return null;
        }
        int size = manager.getDecoratedMeasuredHeight(top);
        if (size <= 0) {
            return null;
        }
        // Shift example: a top padding of 20 and an item top of -280 give 300 px scrolled past.
        return new int[]{manager.getPosition(top), mRecyclerView.getPaddingTop() - topEdge, size};
    }

    public interface onPageChangeListener {
        void onPageChange(int index);
    }
}
