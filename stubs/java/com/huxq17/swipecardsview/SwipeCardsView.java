/**
 * Stand-in for the SwipeCardsView library (not served): a deck of cards built by a BaseCardAdapter.
 * The top card and up to two behind it are shown; dragging the top card past a third of the width
 * (or calling slideCardOut) throws it out left or right, then the next card becomes the top and
 * the listener hears onCardVanish and onShow. A tap on the top card calls onItemClick. With
 * retainLastCard(true) the last card cannot be thrown out, so it stays on screen and the app's
 * onShow for it can load more cards and call notifyDatasetChanged.
 */
package com.huxq17.swipecardsview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeCardsView extends FrameLayout {

    /** Direction in which a card left the deck. */
    public enum SlideType {
        LEFT, RIGHT
    }

    public interface CardsSlideListener {
        /** The card at index is now the top card. */
        void onShow(int index);

        /** The card at index was thrown out in the given direction. */
        void onCardVanish(int index, SlideType type);

        /** The top card (at index) was tapped. */
        void onItemClick(View cardImageView, int index);
    }

    private static final int VISIBLE_CARDS = 3;
    private static final long FLY_DURATION = 250;

    private BaseCardAdapter mAdapter;
    private CardsSlideListener mListener;
    private boolean mRetainLastCard;
    private int mShowingIndex;
    private View mTopCard;
    private boolean mAnimating;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private boolean mDragging;

    public SwipeCardsView(Context context) {
        this(context, null);
    }

    public SwipeCardsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void retainLastCard(boolean retain) {
        mRetainLastCard = retain;
    }

    public void setCardsSlideListener(CardsSlideListener listener) {
        mListener = listener;
    }

    /** Sets the deck's adapter; call notifyDatasetChanged(index) to show its cards. */
    public void setAdapter(BaseCardAdapter adapter) {
        mAdapter = adapter;
        mShowingIndex = 0;
        clearCards();
    }

    /** Rebuilds the deck from the adapter with the card at index on top, then reports onShow(index). */
    public void notifyDatasetChanged(int index) {
        if (mAnimating && mTopCard != null) {
            mTopCard.animate().cancel();
        }
        mAnimating = false;
        mShowingIndex = Math.max(0, index);
        showCards();
    }

    /** Throws the top card out to the given side, as a finished swipe does. */
    public void slideCardOut(SlideType type) {
        if (!canSlide()) {
            return;
        }
        flyOut(type);
    }

    private boolean canSlide() {
        if (mAdapter == null || mTopCard == null || mAnimating) {
            return false;
        }
        boolean isLast = mShowingIndex >= mAdapter.getItemCount() - 1;
        return !(isLast && mRetainLastCard);
    }

    private void clearCards() {
        removeAllViews();
        mTopCard = null;
    }

    private void showCards() {
        clearCards();
        if (mAdapter == null) {
            return;
        }
        int count = mAdapter.getItemCount();
        if (mShowingIndex >= count) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        int last = Math.min(count - 1, mShowingIndex + VISIBLE_CARDS - 1);
        // Deeper cards are added first so the top card is drawn last, above them.
        for (int position = last; position >= mShowingIndex; position--) {
            View card = inflater.inflate(mAdapter.getCardLayoutId(), this, false);
            mAdapter.onBindData(position, card);
            int depth = position - mShowingIndex;
            float scale = 1f - 0.05f * depth;
            card.setScaleX(scale);
            card.setScaleY(scale);
            card.setTranslationY(depth * 12 * getResources().getDisplayMetrics().density);
            addView(card);
            if (depth == 0) {
                mTopCard = card;
            }
        }
        if (mListener != null) {
            mListener.onShow(mShowingIndex);
        }
    }

    private void flyOut(final SlideType type) {
        final View card = mTopCard;
        mAnimating = true;
        float distance = Math.max(getWidth(), card.getWidth()) * 1.5f;
        if (distance == 0f) {
            distance = 1000f;
        }
        card.animate()
                .translationX(type == SlideType.LEFT ? -distance : distance)
                .rotation(type == SlideType.LEFT ? -20f : 20f)
                .setDuration(FLY_DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    private boolean mCancelled;

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        mCancelled = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        card.animate().setListener(null);
                        if (mCancelled || card != mTopCard) {
                            return;
                        }
                        mAnimating = false;
                        int vanished = mShowingIndex;
                        mShowingIndex++;
                        if (mListener != null) {
                            mListener.onCardVanish(vanished, type);
                        }
                        // The listener may already have rebuilt the deck; only advance if not.
                        if (card == mTopCard) {
                            showCards();
                        }
                    }
                })
                .start();
    }

    private void snapBack() {
        if (mTopCard != null) {
            mTopCard.animate().translationX(0f).rotation(0f).setDuration(150).setListener(null).start();
        }
    }

    private boolean isOnTopCard(float x, float y) {
        return mTopCard != null && x >= mTopCard.getLeft() && x <= mTopCard.getRight()
                && y >= mTopCard.getTop() && y <= mTopCard.getBottom();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && isOnTopCard(mDownX, mDownY) && !mAnimating
                        && Math.abs(ev.getX() - mDownX) > mTouchSlop
                        && Math.abs(ev.getX() - mDownX) > Math.abs(ev.getY() - mDownY)) {
                    mDragging = true;
                }
                return mDragging;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                return isOnTopCard(mDownX, mDownY) && !mAnimating;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                if (!mDragging && Math.abs(dx) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging && mTopCard != null && !mAnimating) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    mTopCard.setTranslationX(dx);
                    mTopCard.setRotation(getWidth() == 0 ? 0f : 20f * dx / getWidth());
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mTopCard == null || mAnimating) {
                    return true;
                }
                if (!mDragging) {
                    if (mListener != null) {
                        mListener.onItemClick(mTopCard, mShowingIndex);
                    }
                    return true;
                }
                mDragging = false;
                float moved = ev.getX() - mDownX;
                if (Math.abs(moved) > getWidth() / 3f && canSlide()) {
                    flyOut(moved < 0 ? SlideType.LEFT : SlideType.RIGHT);
                } else {
                    snapBack();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                snapBack();
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
