/**
 * Stand-in for the SparkButton library (not served): a checkable ImageView. A tap toggles the
 * checked state (exposed as android:state_checked, so a selector drawable shows it) and calls
 * onEvent; a tap that checks it also plays a short pop animation, reported through
 * onEventAnimationStart / onEventAnimationEnd. The button's own handling takes the tap, so a click
 * listener set on the button is not reached.
 */
package com.varunest.sparkbutton;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.OvershootInterpolator;
import android.widget.Checkable;
import android.widget.ImageView;

/**
 * This stub extends ImageView. The SparkButton library's view is a FrameLayout that holds its icon
 * image, with dot and circle effect views drawn around it.
 */
public class SparkButton extends ImageView implements Checkable {

    private static final int[] CHECKED_STATE = {android.R.attr.state_checked};

    private boolean mChecked;
    private SparkEventListener mListener;
    private AnimatorSet mAnimator;

    public SparkButton(Context context) {
        this(context, null);
    }

    public SparkButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setEventListener(SparkEventListener listener) {
        mListener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        if (mChecked != checked) {
            mChecked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    public boolean performClick() {
        toggle();
        final boolean state = mChecked;
        if (mListener != null) {
            mListener.onEvent(this, state);
        }
        if (state) {
            playAnimation(state);
        } else if (mAnimator != null) {
            mAnimator.cancel();
        }
        return true;
    }

    private void playAnimation(final boolean state) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", 0.2f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", 0.2f, 1f);
        final AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleX, scaleY);
        set.setDuration(500);
        set.setInterpolator(new OvershootInterpolator(4f));
        set.addListener(new AnimatorListenerAdapter() {
            private boolean mCancelled;

            @Override
            public void onAnimationStart(Animator animation) {
                if (mListener != null) {
                    mListener.onEventAnimationStart(SparkButton.this, state);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
                setScaleX(1f);
                setScaleY(1f);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mAnimator == set) {
                    mAnimator = null;
                }
                if (!mCancelled && mListener != null) {
                    mListener.onEventAnimationEnd(SparkButton.this, state);
                }
            }
        });
        mAnimator = set;
        set.start();
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (mChecked) {
            mergeDrawableStates(state, CHECKED_STATE);
        }
        return state;
    }
}
