/**
 * Stand-in for the Banner library's Banner (not served): a ViewPager of image slides, each loaded
 * through the ImageLoader, that can turn pages by itself every delayTime milliseconds (wrapping to
 * the first slide) and shows a row of dots in CIRCLE_INDICATOR style. Touching it pauses the auto
 * play until the finger lifts.
 */
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {

    private final ViewPager mPager;
    private final LinearLayout mIndicator;
    private final List<Object> mImages = new ArrayList<>();
    private final List<ImageView> mSlides = new ArrayList<>();
    private ImageLoader mImageLoader;
    private int mBannerStyle = BannerConfig.CIRCLE_INDICATOR;
    private boolean mAutoPlay = true;
    private int mDelayTime = 2000;
    private boolean mStarted;

    private final Runnable mNextPage = new Runnable() {
        @Override
        public void run() {
            int count = mSlides.size();
            if (count > 1 && mAutoPlay) {
                // From the last slide to the first, this scrolls back across every page; the
                // library's Banner pads its pager with an extra page at each end, so auto play
                // keeps moving forward.
                mPager.setCurrentItem((mPager.getCurrentItem() + 1) % count, true);
                postDelayed(this, mDelayTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        mPager.setId(View.generateViewId());
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = new LinearLayout(context);
        mIndicator.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = dp(8);
        addView(mIndicator, lp);
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }
        });
    }

    /**
     * These setters return void here; the library's Banner setters and start return the Banner, so
     * calls can be chained.
     */
    public void setImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
    }

    /** BannerConfig.NOT_INDICATOR or BannerConfig.CIRCLE_INDICATOR. */
    public void setBannerStyle(int bannerStyle) {
        mBannerStyle = bannerStyle;
    }

    public void setBannerAnimation(ViewPager.PageTransformer transformer) {
        mPager.setPageTransformer(true, transformer);
    }

    /** Whether the banner turns its pages by itself once started. */
    public void isAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
        if (!autoPlay) {
            removeCallbacks(mNextPage);
        } else if (mStarted) {
            scheduleNext();
        }
    }

    /**
     * Delays under 100 ms become 100 here; the library's Banner keeps the value it is given.
     */
    public void setDelayTime(int delayTime) {
        mDelayTime = Math.max(100, delayTime);
    }

    /** The slides' image sources (URLs, files, resource ids...), as the ImageLoader understands them. */
    public void setImages(List<?> images) {
        mImages.clear();
        if (images != null) {
            mImages.addAll(images);
        }
    }

    /** Builds the slides from the images and starts auto play if it is on. */
    public void start() {
        mSlides.clear();
        for (Object image : mImages) {
            ImageView slide = new ImageView(getContext());
            slide.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (mImageLoader != null) {
                mImageLoader.displayImage(getContext(), image, slide);
            }
            mSlides.add(slide);
        }
        mPager.setAdapter(new SlideAdapter());
        buildIndicator();
        mStarted = true;
        scheduleNext();
    }

    private void scheduleNext() {
        removeCallbacks(mNextPage);
        if (mAutoPlay && mSlides.size() > 1) {
            postDelayed(mNextPage, mDelayTime);
        }
    }

    private void buildIndicator() {
        mIndicator.removeAllViews();
        boolean show = mBannerStyle == BannerConfig.CIRCLE_INDICATOR && mSlides.size() > 1;
        mIndicator.setVisibility(show ? VISIBLE : GONE);
        if (!show) {
            return;
        }
        for (int i = 0; i < mSlides.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
            lp.leftMargin = dp(3);
            lp.rightMargin = dp(3);
            mIndicator.addView(dot, lp);
        }
        updateIndicator(mPager.getCurrentItem());
    }

    private void updateIndicator(int position) {
        for (int i = 0; i < mIndicator.getChildCount(); i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(i == position ? Color.WHITE : Color.argb(0x88, 0xFF, 0xFF, 0xFF));
            mIndicator.getChildAt(i).setBackground(circle);
        }
    }

    private int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(mNextPage);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (mStarted) {
                scheduleNext();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mStarted) {
            scheduleNext();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mNextPage);
        super.onDetachedFromWindow();
    }

    private class SlideAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mSlides.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView slide = mSlides.get(position);
            if (slide.getParent() != null) {
                ((ViewGroup) slide.getParent()).removeView(slide);
            }
            container.addView(slide, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return slide;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
