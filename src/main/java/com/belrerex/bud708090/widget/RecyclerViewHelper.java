/*
 * Tracks which RecyclerView item shows its video area in full, and reports item changes when
 * scrolling settles. setUpRecyclerView must be called first, because it captures the
 * LinearLayoutManager and attaches the scroll and touch listeners. The touch listener saves the
 * position into prePosition at the start of each gesture. onScrolled updates currentPosition. At
 * idle, the listener receives both positions if they differ. Glide requests pause while dragging
 * and resume, after a memory clear, once scrolling stops.
 */
package com.belrerex.bud708090.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.bumptech.glide.Glide;
import com.belrerex.bud708090.R;

public class RecyclerViewHelper {
    private LinearLayoutManager layoutManager;
    private RecyclerView mRecyclerView;
    private OnItemChangeListener mOnItemChangeListener;
    /**
     * Updated on every onScrolled call; visibleCount is last minus first, so rows 4 to 6 being
     * visible gives 2.
     */
    public int firstVisibleItem, lastVisibleItem, visibleCount;

    /**
     * recyclerView上一个滑到的item位置
     */
    public int prePosition;
    /**
     * 当前recyclerView移动到的position位置
     */
    public int currentPosition;


    private MyOnFlingListener mMyOnFlingListener = new MyOnFlingListener();

    public void setUpRecyclerView(RecyclerView recycleView) {
        if (recycleView == null) {
            throw new IllegalArgumentException("recycleView must be not null");
        }
        this.mRecyclerView = recycleView;
        // The layout manager must already be set and must be a LinearLayoutManager, or this cast
        // throws ClassCastException.
        layoutManager = (LinearLayoutManager) recycleView.getLayoutManager();
        recycleView.addOnScrollListener(mOnScrollListener);
        recycleView.setOnTouchListener(mOnTouchListener);
        currentPosition = 0;
    }

    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    // Fires only when the settled item differs from the one recorded at
                    // touch-down, so a drag that comes back to the same item reports nothing.
                    if (prePosition != currentPosition && mOnItemChangeListener != null) {
                        mOnItemChangeListener.onItemChange(prePosition, currentPosition);
                    }
                    Glide.get(mRecyclerView.getContext()).clearMemory();
                    Glide.with(mRecyclerView.getContext()).resumeRequests();
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING: // 拖动
                    Glide.with(mRecyclerView.getContext()).pauseRequests();
                    break;
                default:
                    break;
            }

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            visibleCount = lastVisibleItem - firstVisibleItem;
            //遍历可见的item，找出视频view完整显示的item
            for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
                //获取当前可见的子项,如果为空则直接返回
                View view = layoutManager.findViewByPosition(i);
                // A missing item view ends the method early, which also skips the onScrolled
                // callback below.
                if (view == null) {
                    return;
                }
                //当这个item的视频view没有被遮挡时，设置为当前播放视频的item
                if (!isCover(view.findViewById(R.id.rl_video_layout))) {
                    // Later items overwrite earlier ones, so when several video areas are fully
                    // shown, the last visible one wins. If none is fully shown, currentPosition
                    // keeps its previous value.
                    currentPosition = i;
                }
            }
            if (mOnItemChangeListener != null) {
                mOnItemChangeListener.onScrolled(firstVisibleItem, lastVisibleItem);
            }

            }
    };

    private boolean isFirstTouch = true;
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // isFirstTouch lets only the first event of a gesture copy currentPosition into
            // prePosition; ACTION_UP or ACTION_CANCEL resets it for the next gesture.
            if (isFirstTouch) {
                isFirstTouch = false;
                prePosition = currentPosition;
            }
            if ((event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_CANCEL)) {
                //手指离开或被拦截时，isFirstTouch设置为true
                isFirstTouch = true;
            }
            // Returning false leaves the event to the RecyclerView's own scrolling.
            return false;
        }
    };

    /**
     * 禁止划屏过快
     */
    private class MyOnFlingListener extends RecyclerView.OnFlingListener {

        @Override
        public boolean onFling(int velocityX, int velocityY) {
            //判定为划屏过快后，立即停止滚动
            mRecyclerView.scrollBy(0,0);
            mRecyclerView.stopScroll();
            return true;
        }
    }

    public interface OnItemChangeListener {
        void onItemChange(int prePosition, int currentPosition);
        void onScrolled(int firstVisibleItem, int lastVisibleItem);

    }

    public void setOnItemChangeListener(OnItemChangeListener listener) {
        this.mOnItemChangeListener = listener;
    }


    /**
     * 判断view是否被遮挡（未完整显示）
     * @param view 需要判断的view
     */
    protected boolean isCover(View view) {
        Rect rect = new Rect();
        boolean rectResult = view.getGlobalVisibleRect(rect); //获取view的可见区域
        // A view counts as covered when no part of it is visible, or when its visible rectangle is
        // narrower or shorter than its measured size; a 400-pixel-high view clipped to 250 visible
        // pixels counts as covered.
        return !rectResult || rect.width() < view.getMeasuredWidth()
                || rect.height() < view.getMeasuredHeight()
                || !rectResult;
    }
}
