/*
 * Hosts three feed tabs inside a FrameLayout, managed through the child fragment manager. The
 * recommend tab is added in initView. The other two are added on first selection and afterwards
 * toggled with hide/show, and `from` tracks the visible child. The active label gets 20sp text and
 * selected state, and the others get 16sp. Hiding this fragment tells every child to pause and
 * showing it asks each to resume. A left fling on the gesture view posts an EventBus event naming
 * the user whose video last played.
 */
package com.belrerex.bud708090.ui.fragment;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.belrerex.bud708090.R;
import com.belrerex.bud708090.base.BaseFragment;
import com.belrerex.bud708090.events.MyEvent;
import com.belrerex.bud708090.ui.activity.CameraActivity;
import com.belrerex.bud708090.widget.GestureView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 推荐   tab
 */
public class RecommendTabFragment extends BaseFragment {
    @BindView(R.id.attention)
    TextView mAttention;
    @BindView(R.id.recommend)
    TextView mRecommend;
    @BindView(R.id.near)
    TextView mNear;
    @BindView(R.id.container)
    FrameLayout mContainer;

    @BindView(R.id.gesture_view)
    GestureView mGestureView;

    private RecommendFragment mRecommendFragment;
    private AttentionFragment mAttentionFragment;
    private NewestFragment mNewestFragment;
    /**
     * The child currently shown. switchFragment hides it, then points it at the newly shown child.
     */
    private BaseFragment from;

    @Override
    protected int getLayout() {
        return R.layout.fragment_tab_recommend;
    }

    @Override
    protected void initView() {
        super.initView();
        mAttention.setTextSize(16f);
        mRecommend.setTextSize(20f);
        mNear.setTextSize(16f);
        mAttention.setSelected(false);
        mRecommend.setSelected(true);
        mNear.setSelected(false);
        initFragment();
        //第一个显示的界面
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Only the recommend child is added at first, so it is the first to load and play.
        ft.add(R.id.container, mRecommendFragment).commit();
        from = mRecommendFragment;

        mGestureView.setOnFlingListener(new GestureView.OnFlingListener() {
            @Override
            public void onLeftFling() {
                // play_user_id is written by RecommendFragment when it starts an item; both reads
                // fall back to -1.
                int play_user_id = getSP(getActivity(), "play_user_id", -1);
                int userId = getSP(getActivity(), "userId", -1);
                // Posts event 2 only when the playing author differs from the logged-in user.
                // Example: if nothing has played yet (-1) and user 42 is logged in, it still posts
                // userId -1; if both are -1, nothing is posted.
                if (play_user_id != userId) {
                    Map<String,Object> map=new HashMap<>();
                    map.put("userId",play_user_id);
                    EventBus.getDefault().post(new MyEvent(2,map));
                }
            }

            @Override
            public void onRightFling() {

            }
        });
    }

    private void initFragment() {
        // The null checks keep the same child instances if initView runs again.
        if (mRecommendFragment == null) {
            mRecommendFragment = new RecommendFragment();
        }
        if (mAttentionFragment == null) {
            mAttentionFragment = new AttentionFragment();
        }
        if (mNewestFragment == null) {
            mNewestFragment = new NewestFragment();
        }
    }

    /**
     * Does nothing when from and to are the same child. Otherwise it hides from, then adds to on
     * first use or shows it, and stores to as the visible child. The parameter shadows the field,
     * hence this.from.
     */
    public void switchFragment(BaseFragment from, BaseFragment to) {
        if (from != to) {
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            if (!to.isAdded()) {
                ft.hide(from).add(R.id.container, to).commit();
            } else {
                ft.hide(from).show(to).commit();
            }
            this.from = to;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        //选项卡切换时，视频暂停和播放
        if (hidden) {
            // All three children are told, including ones never added or not currently visible.
            if (mRecommendFragment != null) {
                mRecommendFragment.pausePlay(hidden);
            }
            if (mAttentionFragment != null) {
                mAttentionFragment.pausePlay(hidden);
            }
            if (mNewestFragment != null) {
                mNewestFragment.pausePlay(hidden);
            }
        } else {
            if (mRecommendFragment != null) {
                // RecommendFragment.resumePlay still declines to resume if its own stored hidden
                // flag is set.
                mRecommendFragment.resumePlay(hidden);
            }
            if (mAttentionFragment != null) {
                mAttentionFragment.resumePlay(hidden);
            }
            if (mNewestFragment != null) {
                mNewestFragment.resumePlay(hidden);
            }

        }
    }

    @OnClick({R.id.attention, R.id.recommend, R.id.near, R.id.publish})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.attention:
                int i = getSP(getActivity(), "userId", -1);
                // A negative stored userId means no one is logged in. Event 4 is posted and the
                // tab is not switched.
                if (i<0){    //未登录
                    EventBus.getDefault().post(new MyEvent(4));
                    return;
                }
                mAttention.setTextSize(20f);
                mRecommend.setTextSize(16f);
                mNear.setTextSize(16f);
                mAttention.setSelected(true);
                mRecommend.setSelected(false);
                mNear.setSelected(false);
                switchFragment(from, mAttentionFragment);
                break;
            case R.id.recommend:
                mAttention.setTextSize(16f);
                mRecommend.setTextSize(20f);
                mNear.setTextSize(16f);
                mAttention.setSelected(false);
                mRecommend.setSelected(true);
                mNear.setSelected(false);
                switchFragment(from, mRecommendFragment);
                break;
            case R.id.near:
                mAttention.setTextSize(16f);
                mRecommend.setTextSize(16f);
                mNear.setTextSize(20f);
                mAttention.setSelected(false);
                mRecommend.setSelected(false);
                mNear.setSelected(true);
                switchFragment(from, mNewestFragment);
                break;
            case R.id.publish:
                // Opens the camera screen without changing the selected tab.
                startActivity(new Intent(getActivity(), CameraActivity.class));
                break;
            default:
                break;
        }
    }

}
