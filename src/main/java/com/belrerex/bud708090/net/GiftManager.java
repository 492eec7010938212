/*
 * Fetches the gift list over the network and keeps the last successful result in a static field.
 * It also drives the view animations that show a gift. Results reach callers through
 * OnDataCallBack, and failures arrive as ErrorCode values. The show and dismiss animation sets are
 * built once and shared by every caller. startGiftAnimation chains the shared sets, while
 * startGetGiftAnimation chains the show set into a shrink and a flight toward a target view. Each
 * stage is started from the previous stage's end callback, and pauses run on worker threads that
 * post back to the main thread.
 */
package com.belrerex.bud708090.net;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.belrerex.bud708090.bean.Gift;
import com.belrerex.bud708090.bean.NetResponse;
import com.belrerex.bud708090.utils.ThreadUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 描述      ：礼物管理类
 */
public class GiftManager {

    /**
     * Last list received with server code 0. It stays null until the first such reply, and each
     * later success replaces it.
     */
    private static List<Gift> sGiftList;

    /**
     * Fetches the gift list asynchronously. The callback may be null. Error code 1 means a non-2xx
     * reply or an empty body, and code 2 means the request itself failed. A non-zero server code
     * is passed on as the error code.
     */
    public static void getGiftsList(final OnDataCallBack callBack) {
        //回调
        NetManager.service().getGiftList().enqueue(new Callback<NetResponse<List<Gift>>>() {
            @Override
            public void onResponse(Call<NetResponse<List<Gift>>> call, Response<NetResponse<List<Gift>>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    NetResponse<List<Gift>> result = response.body();
                    // Only code 0 updates the cache. Any other server code leaves sGiftList as it
                    // was and is passed on as the ErrorCode code.
                    if (result.getCode() == 0) {
                        sGiftList = result.getData();
                        // The callback gets the same list instance that is cached, so any change
                        // it makes to that list is seen by later readers of sGiftList.
                        if (callBack != null) callBack.onSuccess(sGiftList);
                    } else {
                        if (callBack != null)
                            callBack.onError(new ErrorCode(result.getCode(), "服务器出错"));
                    }
                } else {
                    if (callBack != null)
                        callBack.onError(new ErrorCode(1, "服务器出错"));
                }
            }

            @Override
            public void onFailure(Call<NetResponse<List<Gift>>> call, Throwable t) {
                // Reached when no HTTP reply arrives at all, for example with no connection; the
                // Throwable is not passed on.
                if (callBack != null)
                    callBack.onError(new ErrorCode(2, "网络错误"));
            }
        });

    }

    /**
     * Show animation shared by every caller, built on the first getShowGiftAnim call and returned
     * unchanged afterwards.
     */
    private static AnimationSet sAnimationSet;

    public static AnimationSet getShowGiftAnim() {
        if (sAnimationSet != null) return sAnimationSet;
        // false lets each child keep its own interpolator instead of sharing the set's.
        sAnimationSet = new AnimationSet(false);
        // The set's duration is applied to its children, so both the rotation and the scale run
        // for 2000 ms.
        sAnimationSet.setDuration(2000);
        // Three full turns (1080 degrees) about the view's center.
        RotateAnimation ra = new RotateAnimation(0f, 1080f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ra.setInterpolator(new OvershootInterpolator());
        // Grows from zero to full size about the center; the overshoot interpolator passes the end
        // value briefly before settling, which gives a bounce.
        ScaleAnimation sa = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        sa.setInterpolator(new OvershootInterpolator());
        sAnimationSet.addAnimation(ra);
        sAnimationSet.addAnimation(sa);
        return sAnimationSet;
    }

    /**
     * Shared dismiss animation, built once like sAnimationSet. It runs 1000 ms and reverses the
     * show: three turns back to 0 and a shrink to zero.
     */
    private static AnimationSet sAnimationSet1;

    public static AnimationSet getDismissGiftAnim() {
        if (sAnimationSet1 != null) return sAnimationSet1;
        sAnimationSet1 = new AnimationSet(false);
        sAnimationSet1.setDuration(1000);
        RotateAnimation ra = new RotateAnimation(1080f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ra.setInterpolator(new OvershootInterpolator());
        // This scale has no interpolator of its own, unlike the one in the show set, so it keeps
        // Animation's default accelerate-decelerate curve.
        ScaleAnimation sa = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        sAnimationSet1.addAnimation(ra);
        sAnimationSet1.addAnimation(sa);
        return sAnimationSet1;
    }

    /**
     * Error passed to onError. Codes 1 and 2 are set locally, any other code comes from the
     * server, and msg is a fixed text.
     */
    public static class ErrorCode {
        public int code;
        public String msg;

        public ErrorCode(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }

    /**
     * onSuccess receives the List<Gift> typed as Object, so the caller must cast it.
     */
    public interface OnDataCallBack {
        void onSuccess(Object data);

        void onError(ErrorCode error);
    }

    public interface OnMyAnimationListener {
        void onAnimationStart();
        void onAnimationEnd();
    }
    /**
     * Held statically and set only by the three-argument overload. It stays until replaced, so a
     * later call to the two-argument overload still notifies the previous listener.
     */
    private static OnMyAnimationListener mListener;

    public static void startGetGiftAnimation(View startView, View endView, OnMyAnimationListener listener) {
        mListener = listener;
        startGetGiftAnimation(startView, endView);
    }

    /**
     * Runs four stages on startView: the shared spin-and-grow (2 s), a 1 s pause, a shrink to 0.2
     * (500 ms), then a 1 s flight to endView's position. After the flight the view is hidden and
     * its scale is reset.
     */
    public static void startGetGiftAnimation(View startView, View endView) {
        // Stops any animation still running on the view before the chain restarts.
        startView.clearAnimation();
        AnimationSet showGiftAnim = getShowGiftAnim();
        // A new set for each call, unlike the cached dismiss set, because its translate distances
        // depend on where the two views are when the shrink ends.
        AnimationSet dismissGiftAnim = new AnimationSet(false);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, .2f, 1, .2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(500);
        // This replaces any listener left on the shared set by an earlier call, including one set
        // by startGiftAnimation.
        showGiftAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                startView.setVisibility(View.VISIBLE);
                if (mListener != null)
                    mListener.onAnimationStart();
            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                // The one-second hold runs on a new thread that sleeps and then posts the shrink
                // to the main thread, where view animations are started.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                            ThreadUtil.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    startView.startAnimation(scaleAnimation);
                                }
                            });
                        } catch (InterruptedException e) {
                            // If the thread is interrupted, the shrink never starts, so the later
                            // stages and the listener's onAnimationEnd do not run.
                            e.printStackTrace();
                        }
                    }
                }).start();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A view animation leaves the view's own scale properties unchanged, so the view
                // would snap back to full size here; setting scale 0.2 keeps it small for the
                // flight.
                startView.setScaleX(.2f);
                startView.setScaleY(.2f);
                int[] start_location = new int[2];
                int[] end_location = new int[2];
                // 获取当前view的坐标
                startView.getLocationInWindow(start_location);
                // 获取终点的坐标
                endView.getLocationInWindow(end_location);

                // Offset from startView's top-left to endView's top-left in window pixels. For
                // example, start (100, 800) and end (40, 120) give endX -60 and endY -680, so the
                // view moves left and up.
                int endX = end_location[0] - start_location[0];
                int endY = end_location[1] - start_location[1];
                TranslateAnimation translateanimationX = new TranslateAnimation(0, endX, 0, 0);
                translateanimationX.setDuration(1000);
                // Both translations last 1000 ms, but X is linear and Y accelerates, so the path
                // curves: sideways speed stays even while vertical speed builds.
                translateanimationX.setInterpolator(new LinearInterpolator());
                translateanimationX.setRepeatCount(0);
                translateanimationX.setFillAfter(true);

                TranslateAnimation translateanimationY = new TranslateAnimation(0, 0, 0, endY);
                translateanimationY.setDuration(1000);
                translateanimationY.setInterpolator(new AccelerateInterpolator());
                translateanimationY.setRepeatCount(0);
                translateanimationY.setFillAfter(true);
                dismissGiftAnim.addAnimation(translateanimationX);
                dismissGiftAnim.addAnimation(translateanimationY);
                startView.startAnimation(dismissGiftAnim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        dismissGiftAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hidden first so the scale reset below cannot be seen.
                startView.setVisibility(View.INVISIBLE);
                // After a 50 ms wait on a new thread, the scale goes back to 1 on the main thread
                // so the next run starts at full size; then the caller's onAnimationEnd fires.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(50);
                            ThreadUtil.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    startView.setScaleX(1f);
                                    startView.setScaleY(1f);
                                    if (mListener != null)
                                        mListener.onAnimationEnd();
                                }
                            });
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Only the first stage starts here; each later stage starts from the previous stage's end
        // callback.
        startView.startAnimation(showGiftAnim);


    }

    /**
     * 通过动画实例化器实现抖动效果
     *
     * @param view         动画的View
     * @param scaleSmall   变小倍数
     * @param scaleLarge   变大倍数
     * @param shakeDegrees 旋转角度
     * @param duration     动画时间
     */
    public static void startShakeByPropertyAnim(View view, float scaleSmall, float scaleLarge, float shakeDegrees,
                                                long duration) {
        // A null view does nothing.
        if (view != null) {
            // Keyframe positions are fractions of the duration. Scale is 1 at 0, scaleSmall at
            // 0.25, held at scaleLarge from 0.5 to 0.75, and back to 1 at the end; for example,
            // 0.9 and 1.1 give a dip and then a swell.
            PropertyValuesHolder scaleXValuesHolder =
                    PropertyValuesHolder.ofKeyframe(View.SCALE_X, Keyframe.ofFloat(0f,
                            1f), Keyframe.ofFloat(0.25f, scaleSmall), Keyframe.ofFloat(0.5f, scaleLarge),
                            Keyframe.ofFloat(0.75f, scaleLarge), Keyframe.ofFloat(1f, 1f));

            PropertyValuesHolder scaleYValuesHolder =
                    PropertyValuesHolder.ofKeyframe(View.SCALE_Y, Keyframe.ofFloat(0f,
                            1f), Keyframe.ofFloat(0.25f, scaleSmall), Keyframe.ofFloat(0.5f, scaleLarge),
                            Keyframe.ofFloat(0.75f, scaleLarge), Keyframe.ofFloat(1f, 1f));

            // Rotation swings between -shakeDegrees and +shakeDegrees every tenth of the duration,
            // starting and ending at 0. With a duration of 1000 ms, each swing lasts 100 ms.
            PropertyValuesHolder rotateValuesHolder =
                    PropertyValuesHolder.ofKeyframe(View.ROTATION, Keyframe.ofFloat(0f, 0f),
                            Keyframe.ofFloat(0.1f, -shakeDegrees), Keyframe.ofFloat(0.2f, shakeDegrees),
                            Keyframe.ofFloat(0.3f, -shakeDegrees), Keyframe.ofFloat(0.4f, shakeDegrees),
                            Keyframe.ofFloat(0.5f, -shakeDegrees), Keyframe.ofFloat(0.6f, shakeDegrees),
                            Keyframe.ofFloat(0.7f, -shakeDegrees), Keyframe.ofFloat(0.8f, shakeDegrees),
                            Keyframe.ofFloat(0.9f, -shakeDegrees), Keyframe.ofFloat(1f, 0f));

            // ObjectAnimator changes the view's real scale and rotation properties, unlike the
            // view animations above; they finish back at 1 and 0.
            ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view,
                    scaleXValuesHolder, scaleYValuesHolder, rotateValuesHolder);
            objectAnimator.setDuration(duration);
            objectAnimator.start();
        }
    }

    /**
     * Plays the shared show set on the image, waits one second, plays the shared dismiss set, and
     * then hides the image with GONE.
     */
    public static void startGiftAnimation(final ImageView mGiftImage) {
        mGiftImage.clearAnimation();
        AnimationSet showGiftAnim = getShowGiftAnim();
        AnimationSet dismissGiftAnim = getDismissGiftAnim();
        // Listeners set on the shared sets apply to every view that plays them, so this replaces
        // the one set by any earlier call.
        showGiftAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mGiftImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                // Same pattern as in startGetGiftAnimation: sleep on a worker thread, then start
                // the dismiss set on the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                            ThreadUtil.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    mGiftImage.startAnimation(dismissGiftAnim);
                                }
                            });
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        dismissGiftAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // GONE, unlike the INVISIBLE used in startGetGiftAnimation, also gives up the
                // image's space in the layout.
                mGiftImage.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mGiftImage.startAnimation(showGiftAnim);
    }
}
