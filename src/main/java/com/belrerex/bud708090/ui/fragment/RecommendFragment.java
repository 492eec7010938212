/*
 * Shows recommended posts as a vertical feed with one item per page, and plays the video of the
 * page in view with one shared TXVodPlayer. refresh() fetches page 1 and replaces the list.
 * onPageChange, fed by PagingScrollHelper, moves the player to the new item and, at the last
 * loaded item, calls loadMore() to append the next page. The player is bound to whichever item
 * view playVideoByPosition last looked up, and isStartPlay and isHiddenToUser decide whether
 * lifecycle callbacks may resume it. An EventBus event with code 17 reloads the feed from the top.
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
import com.belrerex.bud708090.bean.NetResponse;
import com.belrerex.bud708090.bean.PageInfo;
import com.belrerex.bud708090.bean.ShowDynamic;
import com.belrerex.bud708090.events.MyEvent;
import com.belrerex.bud708090.net.NetManager;
import com.belrerex.bud708090.utils.NetStateUtils;
import com.belrerex.bud708090.widget.PagingScrollHelper;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 推荐
 */
public class RecommendFragment extends BaseFragment implements PagingScrollHelper.onPageChangeListener, ITXLivePlayListener {
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.srf)
    SwipeRefreshLayout mSrf;
    private int pageNumber = 1;
    private PagingScrollHelper mHelper;
    private RecommendAdapter mAdapter;
    private LinearLayoutManager manager;
    /**
     * Starts empty. onSuccess replaces it with the first page's list and loadMoreSuccess appends
     * to it. onPageChange uses its size to detect the last loaded item, and playVideoByPosition
     * reads URLs and user ids from it.
     */
    private List<ShowDynamic> mDataList = new ArrayList<>();
    private ScaleAnimation stopVideoAnim, playVideoAnim;
    private int currentPageNumber;         //当前页码
    private int mPrePage;                 //前一页
    private int mNextPage;                //下一页
    /**
     * Index of the item the player is bound to. It stays 0 until a page change, and refreshData
     * resets it to 0 so the first item autoplays again when it is attached.
     */
    private int currentPosition = 0;     //当前播放的item
    private boolean mHasNextPage;        //有下一页
    private boolean pageHasChange = false;  //页面发生了改变
    /**
     * Set when the player reports event 2004 and cleared on 2006. onResume resumes, and onDestroy
     * releases the player, only while it is true.
     */
    private boolean isStartPlay = false;    //视频开始播放
    private TXCloudVideoView mVideoView;
    private TXVodPlayer mPlayer;
    private ImageView mPlayStatu;
    private String mVideoUrl;
    /**
     * Written by pausePlay and onHiddenChanged. While it is true, onResume and resumePlay do not
     * resume and event 17 does not reload the feed.
     */
    private boolean isHiddenToUser = false;

    public RecommendFragment() {
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_recommend;
    }

    @Override
    protected void initView() {
        super.initView();
        // Paired with the unregister in onDestroy; onMainEvent receives events only between the
        // two.
        EventBus.getDefault().register(this);
        //(1)设置布局
        manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,
                false);
        mRecyclerView.setLayoutManager(manager);
        //(2)数据适配器
        mAdapter = new RecommendAdapter(getActivity());
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setAdapter(mAdapter);
        //(3)滑动停止，居中
        mHelper = new PagingScrollHelper();
        // The helper reports settled pages through onPageChange once initListener registers this
        // fragment as its listener.
        mHelper.setUpRecycleView(mRecyclerView);
        //初始化播放器
        initPlayer();


    }
    private void initPlayer() {
        // Videos are cached in a folder under the app's internal files directory, capped at five
        // cached items by setMaxCacheItems.
        String appCachePath = getActivity().getFilesDir().getAbsolutePath() + "/videocache";
        TXVodPlayConfig mConfig = new TXVodPlayConfig();
        mConfig.setCacheFolderPath(appCachePath);
        mConfig.setMaxCacheItems(5);
        mPlayer = new TXVodPlayer(getActivity());
        mPlayer.setConfig(mConfig);
        // The player's events arrive in onPlayEvent, which maintains isStartPlay.
        mPlayer.setPlayListener(this);
        mPlayer.setRenderMode(1);
    }

    @Override
    protected void initData() {
        super.initData();
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        //页面显示的时候，启动视频
        if (isStartPlay&&!isHiddenToUser) {
            mPlayer.resume();
            if (mPlayStatu != null) {
                mPlayStatu.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Fragment从前台退到后台，继续传-----视频暂停播放
     */
    public void pausePlay(boolean hidden) {
        // Records the hidden state before pausing, so later resume paths can consult it.
        isHiddenToUser=hidden;
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }
    /**
     * Fragment从后台到前台，继续传-----视频恢复播放
     */
    public void resumePlay(boolean hidden) {
        // Resumes only when neither the argument nor the stored isHiddenToUser flag says hidden;
        // this method never changes the flag.
        if (!hidden && !isHiddenToUser){
            if (mPlayer!=null){
                mPlayer.resume();
            }
        }

    }

    private void refresh() {
        boolean mobileConnected = NetStateUtils.isNetworkConnected(getActivity());
        // Being offline only shows a toast. The request is still sent, and its failure callback
        // stops the refresh indicator.
        if (!mobileConnected) {
            toast("网络连接失败");
        }
        Map<String, Object> map = new HashMap<>();
        // Always asks for page 1, so a refresh drops any appended pages when onSuccess replaces
        // the list.
        map.put("pageNumber", 1);
        NetManager.service()
                .getRecommendDynamic(map)
                .enqueue(new Callback<NetResponse<PageInfo<ShowDynamic>>>() {
                    @Override
                    public void onResponse(Call<NetResponse<PageInfo<ShowDynamic>>> call, Response<NetResponse<PageInfo<ShowDynamic>>> response) {
                        mSrf.setRefreshing(false);
                        // A non-2xx reply or an empty body leaves the current list and paging
                        // state untouched.
                        if (response.isSuccessful() && response.body() != null) {
                            onSuccess(response.body().getData());
                        }
                    }

                    @Override
                    public void onFailure(Call<NetResponse<PageInfo<ShowDynamic>>> call, Throwable t) {
                        mSrf.setRefreshing(false);
                    }
                });
    }

    /**
     * Replaces all paging state with the server's page. mDataList now refers to the returned list,
     * which is what the adapter receives and what loadMoreSuccess later appends to.
     */
    private void onSuccess(PageInfo<ShowDynamic> data) {
        this.currentPageNumber = data.getPageNum();
        this.mHasNextPage = data.isHasNextPage();
        this.mPrePage = data.getPrePage();
        this.mNextPage = data.getNextPage();
        this.mDataList = data.getList();

            mAdapter.setDataList(mDataList);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mSrf.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
                // Hides the spinner right after enqueueing, so it disappears before the response
                // arrives rather than when it arrives.
                mSrf.setRefreshing(false);
            }
        });
        mHelper.setOnPageChangeListener(this);
        //视频变换完成监听
        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                logd("onChildViewAttachedToWindow   " + currentPosition);
                // Only the first item's attach while currentPosition is 0 autostarts; other
                // attaches leave the current video alone.
                if (currentPosition == 0 && mRecyclerView.getChildLayoutPosition(view) == 0) {
                    playVideoByPosition(currentPosition);
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    /**
     * 页面变换完成
     * @param index
     */
    @Override
    public void onPageChange(int index) {
        logd("onPageChange " + index);
        pageHasChange = true;

        // Avoids restarting the item that is already playing when the same page settles again.
        if (index != currentPosition) {
            playVideoByPosition(index);
        }
        if (mHasNextPage) {
            // Example: with 10 items loaded and a next page reported, settling on index 9 disables
            // the recycler and requests mNextPage. Every outcome of loadMore re-enables it.
            if (index == mDataList.size() - 1) {
                mRecyclerView.setEnabled(false);
                loadMore();
            }
        }

    }
    /**
     * 加载更多
     */
    private void loadMore() {
        Map<String, Object> map = new HashMap<>();
        // Requests the next page number reported by the last response.
        map.put("pageNumber", mNextPage);
        NetManager.service()
                .getRecommendDynamic(map)
                .enqueue(new Callback<NetResponse<PageInfo<ShowDynamic>>>() {
                    @Override
                    public void onResponse(Call<NetResponse<PageInfo<ShowDynamic>>> call, Response<NetResponse<PageInfo<ShowDynamic>>> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            loadMoreSuccess(response.body().getData());
                            mRecyclerView.setEnabled(true);
                        } else {
                            mRecyclerView.setEnabled(true);
                        }

                    }

                    @Override
                    public void onFailure(Call<NetResponse<PageInfo<ShowDynamic>>> call, Throwable t) {
                        mRecyclerView.setEnabled(true);
                    }
                });
    }

    /**
     *   加载更多  设置数据
     * @param data
     */
    private void loadMoreSuccess(PageInfo<ShowDynamic> data) {
        // Updates the paging state, appends the new page to mDataList, and hands only the new
        // items to the adapter through setMoreList.
        this.currentPageNumber = data.getPageNum();
        this.mHasNextPage = data.isHasNextPage();
        this.mPrePage = data.getPrePage();
        this.mNextPage = data.getNextPage();
        this.mDataList.addAll(data.getList());

        mAdapter.setMoreList(data.getList());
    }

    /**
     * 播放
     * @param index
     */
    private void playVideoByPosition(int index) {
        // Binds the shared player to the item at index. It looks up that item's laid-out view,
        // makes a tap on the video view toggle between pause and resume, records the item as
        // current, and starts its URL.
        View view = manager.findViewByPosition(index);
        mVideoView = (TXCloudVideoView) view.findViewById(R.id.video_view);
        mPlayStatu = (ImageView) view.findViewById(R.id.iv_play_status);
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
        int userId = mDataList.get(index).getUserId();
        // Stores the playing item's author id under play_user_id, which RecommendTabFragment reads
        // back on a left fling.
        setSP(getActivity(),"play_user_id",userId);
        mPlayer.setPlayerView(mVideoView);
        mPlayer.startPlay(mVideoUrl);
    }

    @Override
    public void onPlayEvent(int event, Bundle param) {
        switch (event) {
            case -2301://网络断开
                // Playback is stopped outright here, and isStartPlay keeps its value.
                mPlayer.stopPlay(false);
                break;
            case 2004://视频开始播放
                isStartPlay = true;
                break;
            case 2006://播放结束，重新播放
                isStartPlay = false;
                // Restarting the same URL when playback ends makes each video loop. isStartPlay
                // stays false until 2004 arrives again.
                mPlayer.startPlay(mVideoUrl);
                break;
            default:
                break;
        }
    }

    @Override
    public void onNetStatus(Bundle status) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // 暂停播放
        mPlayer.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 销毁播放器
        if (isStartPlay) {
            mPlayer.stopPlay(true);
            mVideoView.onDestroy();
        }
        EventBus.getDefault().unregister(this);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(MyEvent e) {
        // Handled on the main thread; only code 17 has an effect.
        switch (e.getEvent()) {
            case 17:
                // A hidden fragment ignores the reload request.
                if (!isHiddenToUser) {
                    logd("刷新");
                    refreshData();
                }
                break;
            default:
                break;
        }
    }

    private void refreshData() {
        // Shows the spinner, which the callbacks of refresh hide again.
        mSrf.setRefreshing(true);
        mHelper.refresh();
        // Re-registers this fragment as the page listener after resetting the helper.
        mHelper.setOnPageChangeListener(this);
        // Reset before refresh, so the attach listener autoplays item 0 when the reloaded first
        // item is attached.
        currentPosition = 0;
        refresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Keeps the flag in step with the fragment's own hidden state, which resumePlay, onResume
        // and onMainEvent check.
        isHiddenToUser=hidden;
        if (hidden) {
            mPlayer.pause();
        } else {
            mPlayer.resume();
        }
    }
}
