/*
 * Plays a vertically paged feed of videos. PagingScrollHelper reports which page is showing, and a
 * single TXVodPlayer is rebound to the current item's video view on each page change. The
 * presenter delivers the first page and further pages through the NewestView callbacks. mDataList
 * holds the loaded items in adapter order, so positions map to video URLs. isHiddenToUser, set by
 * onHiddenChanged and pausePlay, works with isStartPlay to decide whether lifecycle callbacks
 * resume playback, and an EventBus subscription lets other screens trigger a refresh while the
 * feed is visible.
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
import com.belrerex.bud708090.presenter.impl.NewestPresenterImpl;
import com.belrerex.bud708090.presenter.interf.NewestPresenter;
import com.belrerex.bud708090.view.NewestView;
import com.belrerex.bud708090.widget.PagingScrollHelper;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewestFragment extends BaseFragment implements ITXLivePlayListener, PagingScrollHelper.onPageChangeListener, NewestView {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.srf)
    SwipeRefreshLayout mSrf;
    private ScaleAnimation stopVideoAnim;
    private ScaleAnimation playVideoAnim;

    private NewestPresenter mPresenter;

    private RecommendAdapter mAdapter;

    private LinearLayoutManager manager;

    /**
     * Only pageNumber is initialised to 1; currentPageNumber stays 0 until the first page arrives.
     */
    private int currentPageNumber, pageNumber = 1;

    private boolean mHasNextPage;

    private int mPrePage, mNextPage;


    private List<ShowDynamic> mDataList = new ArrayList<>();

    /**
     * Adapter position of the item whose video is bound to the player; the attach listener starts
     * playback automatically only while this is 0.
     */
    private int currentPosition = 0;

    private TXVodPlayer mPlayer;

    private String mVideoUrl;

    private PagingScrollHelper mHelper;

    private boolean pageHasChange = false;

    private ImageView mPlayStatu;

    private TXCloudVideoView mVideoView;

    /**
     * Set by play event 2004 and cleared by 2006; onResume and onDestroy read it to decide whether
     * there is playback to resume or tear down.
     */
    private boolean isStartPlay = false;

    /**
     * True while the fragment is hidden; it blocks resuming in onResume and resumePlay and
     * suppresses the event-driven refresh.
     */
    private boolean isHiddenToUser = false;


    @Override
    protected int getLayout() {
        return R.layout.fragment_newest;
    }

    @Override
    protected void initView() {
        super.initView();
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new RecommendAdapter(getActivity());
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setAdapter(mAdapter);
        mHelper = new PagingScrollHelper();
        mHelper.setUpRecycleView(mRecyclerView);
        /**
         * 初始化播放器
         */
        initPlayer();
        mPresenter = new NewestPresenterImpl(this);
    }

    private void initPlayer() {

        // Cached video files go into a videocache folder under the app's files directory.
        String path = getActivity().getFilesDir().getAbsolutePath() + "/videocache";
        TXVodPlayConfig mConfig = new TXVodPlayConfig();
        mConfig.setCacheFolderPath(path);//设置缓存目录
        mConfig.setMaxCacheItems(5);//设置本地缓存文件的最大个数

        mPlayer = new TXVodPlayer(getActivity());

        mPlayer.setConfig(mConfig);
        // The player's events arrive in onPlayEvent of this fragment.
        mPlayer.setPlayListener(this);

        /**
         *  设置播放器画面的填充模式：图像按比例缩放
         */
        mPlayer.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
    }

    @Override
    protected void initData() {
        super.initData();
        mPresenter.loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes only if playback had begun and the fragment is visible, and hides the current
        // item's play-status icon.
        if (isStartPlay && !isHiddenToUser) {
            mPlayer.resume();
            if (mPlayStatu != null) {
                mPlayStatu.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Records the caller's hidden state and pauses; later resumes are blocked while it is true.
     */
    public void pausePlay(boolean hidden) {
        isHiddenToUser = hidden;
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }

    /**
     * Resumes only when both the argument and the stored flag say the fragment is visible.
     */
    public void resumePlay(boolean hidden) {
        if (!hidden && !isHiddenToUser && mPlayer != null) {
            mPlayer.resume();
        }
    }

    @Override
    public void onSuccess(PageInfo<ShowDynamic> pageInfo) {
        mSrf.setRefreshing(false);
        currentPageNumber = pageInfo.getPageNum();
        mHasNextPage = pageInfo.isHasNextPage();
        mPrePage = pageInfo.getPrePage();
        mNextPage = pageInfo.getNextPage();
        // Replaces the list reference with the first page's list; later pages are appended to it,
        // which keeps it in step with the adapter rows.
        mDataList = pageInfo.getList();
        mAdapter.setDataList(mDataList);
    }

    @Override
    public void onFailed(String msg) {
        mSrf.setRefreshing(false);
        // Re-enables the list that onPageChange disabled while loading more.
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
        // Both the local list and the adapter get only the new items appended, so positions stay
        // aligned.
        mDataList.addAll(pageInfo.getList());
        mAdapter.setMoreList(pageInfo.getList());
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
        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                logd("onChildViewAttachedToWindow   " + currentPosition);
                /** 调用播放*/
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
    public void onPageChange(int index) {
        logd("onPageChange " + index);
        pageHasChange = true;
        // A repeated report for the page already playing does not restart it.
        if (index != currentPosition) {
            playVideoByPosition(index);
        }

        // Landing on the last loaded item fetches the next page; e.g. with 10 items, index 9 calls
        // loadMore(mNextPage), and the list stays disabled until a load callback re-enables it.
        if (mHasNextPage && index == mDataList.size() - 1) {
            mRecyclerView.setEnabled(false);
            mPresenter.loadMore(mNextPage);
        }
    }


    private void loadMoreSuccess(PageInfo<ShowDynamic> pageInfo) {
        currentPageNumber = pageInfo.getPageNum();
        mHasNextPage = pageInfo.isHasNextPage();
        mPrePage = pageInfo.getPrePage();
        mNextPage = pageInfo.getNextPage();
        mDataList.addAll(pageInfo.getList());
        mAdapter.setMoreList(pageInfo.getList());
    }


    private void playVideoByPosition(int index) {
        // Looks up the on-screen row for the index, so the item must already be laid out; that
        // row's video and status views become the current ones.
        View view = manager.findViewByPosition(index);
        mVideoView = view.findViewById(R.id.video_view);
        mPlayStatu = view.findViewById(R.id.iv_play_status);
        // Tapping the video toggles the shared player between pause and resume.
        mVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean playing = mPlayer.isPlaying();
                if (playing) {
                    mPlayer.pause();
                } else {
                    mPlayer.resume();
                }
            }
        });
        currentPosition = index;
        mVideoUrl = mDataList.get(currentPosition).getVideo();
        // The single player is moved onto this row's view before its URL is started.
        mPlayer.setPlayerView(mVideoView);
        mPlayer.startPlay(mVideoUrl);
    }

    @Override
    public void onPlayEvent(int event, Bundle bundle) {
        // Only three event codes are handled: 2004 marks playback as started, 2006 restarts the
        // current URL and -2301 stops the player; all others are ignored.
        switch (event) {
            case 2004:
                isStartPlay = true;
                break;
            case 2006:
                isStartPlay = false;
                mPlayer.startPlay(mVideoUrl);
                break;
            case -2301:
                mPlayer.stopPlay(false);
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
        // Pauses unconditionally; onResume decides separately whether to resume.
        mPlayer.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player and video view are torn down only when isStartPlay is set; the EventBus
        // unregister runs regardless.
        if (isStartPlay) {
            mPlayer.stopPlay(true);
            mVideoView.onDestroy();
        }
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(MyEvent e) {
        switch (e.getEvent()) {
            case 17:// 刷新
                // The refresh is skipped while the fragment is hidden.
                if (!isHiddenToUser) {
                    logd("刷新");
                    refresh();
                }

                break;
            default:
                break;
        }
    }


    private void refresh() {
        // Shows the spinner, resets the paging helper and sets this fragment as its listener
        // again. It then zeroes currentPosition, so the attach listener restarts playback at the
        // first item when the reloaded rows appear.
        mSrf.setRefreshing(true);
        mHelper.refresh();
        mHelper.setOnPageChangeListener(this);
        currentPosition = 0;
        mPresenter.loadData();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Stores the flag and pauses or resumes directly; unlike onResume, this path does not
        // check isStartPlay.
        isHiddenToUser = hidden;
        if (hidden) {
            mPlayer.pause();
        } else {
            mPlayer.resume();
        }
    }


}
