/*
 * Shows a vertically paged feed of video posts and plays the video of the item on screen through
 * one shared player. The presenter fills mDataList and the adapter. PagingScrollHelper reports
 * each page change, which moves the player onto that item's video view; reaching the last loaded
 * item asks the presenter for the next page. Playback state is shared by the lifecycle callbacks,
 * hidden-state changes and EventBus events. isStartPlay is set by the player's start event, and
 * isHiddenToUser stops resume calls while the fragment is hidden. initView creates the presenter,
 * helper and adapter that initData and initListener use.
 */
package com.belrerex.bud708090.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import butterknife.BindView;

import com.belrerex.bud708090.R;
import com.belrerex.bud708090.adapter.RecommendAdapter;
import com.belrerex.bud708090.base.BaseFragment;
import com.belrerex.bud708090.bean.PageInfo;
import com.belrerex.bud708090.bean.ShowDynamic;
import com.belrerex.bud708090.events.MyEvent;
import com.belrerex.bud708090.presenter.impl.AttentionPresenterImpl;
import com.belrerex.bud708090.presenter.interf.AttentionPresenter;
import com.belrerex.bud708090.view.AttentionView;
import com.belrerex.bud708090.widget.PagingScrollHelper;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AttentionFragment extends BaseFragment implements ITXLivePlayListener, PagingScrollHelper.onPageChangeListener, AttentionView {

    @BindView(R.id.srf)
    SwipeRefreshLayout mSrf;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    private int pageNumber = 1;
    private int mNextPage;
    private int mPrePage;
    private LinearLayoutManager manager;
    private RecommendAdapter mAdapter;
    private List<ShowDynamic> mDataList = new ArrayList<>();
    private PagingScrollHelper mHelper;
    private TXVodPlayer mPlayer;
    private TXCloudVideoView mVideoView;
    /**
     * Adapter position of the item whose video view the player is bound to. refresh resets it to 0
     * so the attach listener autoplays the first item of the reloaded data.
     */
    private int currentPosition = 0;
    /**
     * Copied from the latest page response; onPageChange requests another page only while this is
     * true.
     */
    private boolean mHasNextPage;
    private String mVideoUrl;
    private int currentPageNumber;
    private boolean pageHasChange = false;
    /**
     * True from the player's start event until its end event. onResume resumes and onDestroy stops
     * and releases the view only when this is set.
     */
    private boolean isStartPlay = false;
    private ImageView mPlayStatu;
    private AttentionPresenter mPresenter;
    /**
     * Written by pausePlay and onHiddenChanged. It blocks resuming in onResume and resumePlay, and
     * it blocks refresh for event 17.
     */
    private boolean isHiddenToUser = false;
    private ScaleAnimation playVideoAnim;
    private ScaleAnimation stopVideoAnim;

    @Override
    protected int getLayout() {
        return R.layout.fragment_newest;
    }

    @Override
    protected void initView() {
        super.initView();
        EventBus.getDefault().register(this);
        manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new RecommendAdapter(getActivity());
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setAdapter(mAdapter);
        mHelper = new PagingScrollHelper();
        mHelper.setUpRecycleView(mRecyclerView);
        initPlayer();
        mPresenter = new AttentionPresenterImpl(this);
    }

    @Override
    protected void initData() {
        super.initData();
        mPresenter.loadData();
    }

    private void initPlayer() {
        // The player caches videos in a folder under the app's internal files directory and keeps
        // at most five cached items.
        String path = getActivity().getFilesDir().getAbsolutePath() + "/videocache";
        TXVodPlayConfig mConfig = new TXVodPlayConfig();
        mConfig.setCacheFolderPath(path);
        mConfig.setMaxCacheItems(5);
        mPlayer = new TXVodPlayer(getActivity());
        mPlayer.setConfig(mConfig);
        mPlayer.setPlayListener(this);
        mPlayer.setRenderMode(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes only if playback had started and the fragment is not hidden, so returning to a
        // hidden fragment stays silent.
        if (isStartPlay && !isHiddenToUser) {
            mPlayer.resume();
            if (mPlayStatu != null) {
                mPlayStatu.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Records show as the hidden flag even when there is no player. For example, after
     * pausePlay(true), a later resumePlay(false) does nothing, while after pausePlay(false) it
     * resumes.
     */
    public void pausePlay(boolean show) {
        this.isHiddenToUser = show;
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }

    public void resumePlay(boolean show) {
        if (!show) {
            if (!isHiddenToUser) {
                if (mPlayer != null) {
                    mPlayer.resume();
                }
            }
        }
    }

    @Override
    public void onSuccess(PageInfo<ShowDynamic> pageInfo) {
        mSrf.setRefreshing(false);
        currentPageNumber = pageInfo.getPageNum();
        mHasNextPage = pageInfo.isHasNextPage();
        mPrePage = pageInfo.getPrePage();
        mNextPage = pageInfo.getNextPage();
        // mDataList now refers to the returned page's list, and onLoadMoreSuccess appends later
        // pages to that same list object.
        this.mDataList = pageInfo.getList();
        mAdapter.setDataList(mDataList);
    }


    @Override
    protected void initListener() {
        super.initListener();
        mSrf.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.loadData();
            }
        });
        mHelper.setOnPageChangeListener(this);
        // Autoplay of the first item is driven by view attachment rather than by page changes.
        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                logd("onChildViewAttachedToWindow   " + currentPosition);
                // Autoplays the first item when its view is attached, since no page change fires
                // for position 0; other items' attaches, and any after the user pages away, are
                // ignored.
                if (currentPosition == 0 && mRecyclerView.getChildLayoutPosition(view) == 0) {
                    playVideoByPosition(currentPosition);
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }


    @Override
    public void onFailed(String msg) {
        mSrf.setRefreshing(false);
        mRecyclerView.setEnabled(true);
    }

    @Override
    public void onNetError(String string) {
        mSrf.setRefreshing(false);
        mRecyclerView.setEnabled(true);
    }

    @Override
    public void onLoadMoreSuccess(PageInfo<ShowDynamic> pageInfo) {
        mSrf.setRefreshing(false);
        mRecyclerView.setEnabled(true);
        currentPageNumber = pageInfo.getPageNum();
        mHasNextPage = pageInfo.isHasNextPage();
        mPrePage = pageInfo.getPrePage();
        mNextPage = pageInfo.getNextPage();
        mDataList.addAll(pageInfo.getList());
        mAdapter.setMoreList(pageInfo.getList());
    }


    @Override
    public void onPageChange(int index) {
        logd("onPageChange " + index);
        pageHasChange = true;
        if (index != currentPosition) {
            playVideoByPosition(index);
        }
        if (mHasNextPage) {
            if (index == mDataList.size() - 1) {
                mRecyclerView.setEnabled(false);
                mPresenter.loadMore(mNextPage);
            }
        }
    }

    /**
     * If the item's view is not laid out, this falls back to the previously bound mVideoView. The
     * old item is looked up with the old currentPosition, so that lookup must come before
     * currentPosition is updated below.
     */
    private void playVideoByPosition(int pos) {
        View view = manager.findViewByPosition(pos);
        if (view != null) {
            mVideoView = (TXCloudVideoView) view.findViewById(R.id.video_view);
        }
        // Each tap on the current video toggles the shared player between paused and playing.
        mVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isPlaying = mPlayer.isPlaying();
                if (isPlaying) {
                    mPlayer.pause();
                } else {
                    mPlayer.resume();
                }

            }
        });
        View lastView = manager.findViewByPosition(currentPosition);
        if (lastView != null) {
            TXCloudVideoView videoView = (TXCloudVideoView) lastView.findViewById(R.id.video_view);
            if (videoView != null) {
                videoView.setVisibility(View.GONE);
            }
        }
        mVideoView.setVisibility(View.VISIBLE);
        currentPosition = pos;
        // The URL is read after currentPosition changes, so it belongs to the new item; the
        // end-of-playback event replays this stored URL.
        mVideoUrl = mDataList.get(currentPosition).getVideo();
        mPlayer.setPlayerView(mVideoView);
        mPlayer.startPlay(mVideoUrl);
    }

    @Override
    public void onPlayEvent(int event, Bundle bundle) {
        switch (event) {
            case -2301://网络断开
                mPlayer.stopPlay(false);
                break;
            case 2004://播放开始
                isStartPlay = true;
                break;
            case 2006://播放结束，重新播放
                isStartPlay = false;
                mPlayer.startPlay(mVideoUrl);
                break;
            default:
                break;
        }
    }

    @Override
    public void onNetStatus(Bundle bundle) {

    }

    @Override
    public void onPause() {
        super.onPause();
        mPlayer.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is stopped and the view destroyed only if playback ever started.
        // Unregistering always runs, balancing the register call in initView.
        if (isStartPlay) {
            mPlayer.stopPlay(true);
            mVideoView.onDestroy();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * eventbus 监听刷新事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(MyEvent e) {
        // Event 17 respects the hidden flag, while event 18 refreshes even when the fragment is
        // hidden.
        switch (e.getEvent()) {
            case 17://刷新，
                if (!isHiddenToUser) {
                    logd("刷新");
                    refresh();
                }
                break;
            case 18:
                refresh();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the spinner, resets the paging helper and sets the page-change listener again after
     * that reset. currentPosition returns to 0 before reloading, so the first item autoplays once
     * it is attached.
     */
    private void refresh() {
        mSrf.setRefreshing(true);
        mHelper.refresh();
        mHelper.setOnPageChangeListener(this);
        currentPosition = 0;
        mPresenter.loadData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment calls resume on the player even if playback never started.
        isHiddenToUser = hidden;
        if (hidden) {
            mPlayer.pause();
        } else {
            mPlayer.resume();
        }
    }
}
