/*
 * Shows one circle's dynamics as a paged vertical list and plays each row's video inline through a
 * single shared TXVodPlayer. The presenter fills mList through onSuccess (which replaces the list)
 * and onLoadMoreSuccess (which appends to it), and a scroll listener asks for the next page when
 * the list stops at its end. playIndex marks the row that owns the player; handleVideoImage hides
 * or shows that row's thumbnail and play button as playback starts, pauses or fails. Praise
 * changes from EventBus are copied into mList and into the visible row. setCircleId must be called
 * before initView, because initList requests the first page with mCircleId.
 */
package com.belrerex.bud708090.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.belrerex.bud708090.R;
import com.belrerex.bud708090.adapter.DynamicListAdapter2;
import com.belrerex.bud708090.base.BaseFragment;
import com.belrerex.bud708090.bean.PageInfo;
import com.belrerex.bud708090.bean.ShowDynamic;
import com.belrerex.bud708090.business.BottomDialogManager;
import com.belrerex.bud708090.events.MyEvent;
import com.belrerex.bud708090.presenter.impl.DynamicListPresenterImpl;
import com.belrerex.bud708090.ui.activity.ChatActivity;
import com.belrerex.bud708090.ui.activity.DynamicDetailActivity2;
import com.belrerex.bud708090.ui.activity.FullScreenVideoActivity;
import com.belrerex.bud708090.ui.activity.UserHomeActivity;
import com.belrerex.bud708090.view.DynamicListView;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.varunest.sparkbutton.SparkButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CircleDynamicFragment extends BaseFragment implements DynamicListView,ITXLivePlayListener {
    /**
     * Bound from the layout; initList gives it its layout manager and adapter.
     */
    @BindView(R.id.recycler_view)RecyclerView mRecyclerView;

    private DynamicListPresenterImpl mPresenter;
    private DynamicListAdapter2 mAdapter;
    private List<ShowDynamic> mList = new ArrayList<>();
    /**
     * Set from the last page response; the next scroll-triggered request sends this page number.
     */
    private int mNextPage;
    private boolean mHasNextPage;
    /**
     * Set when a load-more request starts so that repeated idle scroll events send only one
     * request; onLoadMoreSuccess, onFailed and onNetError clear it.
     */
    private boolean isLoadMore;
    private String mVideoUrl;
    /**
     * One player serves every row, so at most one video plays at a time; onDestroy sets it to null
     * after stopping it.
     */
    private TXVodPlayer mPlayer;
    /**
     * 正在播放视频的索引
     */
    private int playIndex;
    /**
     * Holds the position of the last report click until switchReport reads it.
     */
    private int reportIndex;
    private LinearLayoutManager manager;
    /**
     * Stays 0 unless setCircleId runs before initView.
     */
    private int mCircleId;

    @Override
    protected int getLayout() {
        return R.layout.fragment_circle_dynamic;
    }

    public void setCircleId(int circleId) {
        mCircleId = circleId;
    }

    @Override
    protected void initView() {
        super.initView();
        // Paired with the unregister in onDestroy; without it onMainEvent never gets praise
        // updates.
        EventBus.getDefault().register(this);
        /**
         * 初始化视频播放器
         */
        initPlayer();
        // Creates manager and mAdapter, which the listeners, eventPraise and handleVideoImage all
        // use.
        initList();
    }

    @Override
    public void onDestroy() {
        if(mPlayer!=null){
            // Stops playback before the reference is dropped; the null then makes the isPlaying
            // checks in onPause and setUserVisibleHint skip.
            mPlayer.stopPlay(true);
            mPlayer = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(MyEvent event){
        // Only code 27 is handled; every other event code is ignored.
        switch (event.getEvent()) {
            case 27: // 点赞状态变化
                Map<String, Object> map = event.getMap();
                eventPraise(map);
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        /**
         * 当前页面为选中状态，而且正在播放视频，
         * 此时若切换另一个tab页，则暂停正在播放的视频
         */
        if(!isVisibleToUser){
            if(mPlayer != null && mPlayer.isPlaying()){
                mPlayer.pause();

                // Shows the thumbnail and play button again so the row looks paused when the user
                // returns.
                handleVideoImage(playIndex,false);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mPlayer != null && mPlayer.isPlaying()){
            mPlayer.pause();
            handleVideoImage(playIndex,false);
        }
    }

    private void eventPraise(Map<String, Object> params) {
        // The casts unbox their values, so the map must hold non-null Integer and Boolean values
        // under these three keys; otherwise a NullPointerException or ClassCastException is
        // thrown.
        int dynamicId = (int) params.get("dynamicId");
        int count = (int) params.get("count");
        boolean praise = (boolean) params.get("praise");
        // Updates the adapter first, then this fragment's copy in mList, then patches the row if
        // it is on screen.
        mAdapter.refreshPraise(dynamicId,count,praise);
        /**
         * 同步原始列表中某一条消息的状态
         */
        for(int i = 0;i<mList.size();i++){
            if(mList.get(i).getDynamicId() == dynamicId){
                mList.get(i).setPraise(praise);
                mList.get(i).setPraiseNumber(count);
                /**
                 * 局部刷新对应项
                 */
                View view = manager.findViewByPosition(i);
                if(view!=null){
                    SparkButton ivPraise = (SparkButton) view.findViewById(R.id.iv_praise);
                    TextView tvPraise = (TextView) view.findViewById(R.id.tv_praise);
                    if(ivPraise != null && tvPraise != null){
                        ivPraise.setChecked(praise);
                        tvPraise.setText(String.valueOf(count));
                    }
                }
                // Stops at the first match, so only one entry per dynamicId is updated.
                break;
            }
        }
    }

    /**
     * 腾讯云视频播放器初始化
     */
    private void initPlayer() {
        // The cache lives under the app's internal files directory, for example <filesDir>/videos.
        String sdcard = getActivity().getFilesDir().getAbsolutePath();
        String downloadPath = sdcard + "/videos";

        /**
         * 自定义缓存策略
         */
        TXVodPlayConfig mConfig = new TXVodPlayConfig();

        /**
         * 缓存目录
         */
        mConfig.setCacheFolderPath(downloadPath);
        /**
         * 最多缓存个数
         */
        mConfig.setMaxCacheItems(50);
        /**
         * 初始化播放器
         */
        mPlayer = new TXVodPlayer(getActivity());
        mPlayer.setConfig(mConfig);
        mPlayer.setPlayListener(this);
        mPlayer.setRenderMode(0);

    }

    private void initList() {
        manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new DynamicListAdapter2(getActivity());
        mAdapter.setTypeOfList(3);
        mRecyclerView.setAdapter(mAdapter);
        mPresenter = new DynamicListPresenterImpl(this);
        // Asks for page 0 with the load-more flag false; the scroll listener later sends mNextPage
        // with true.
        mPresenter.loadCircleDynamics(mCircleId,0,false);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mAdapter.setOnItemViewClickListener(mOnItemViewClickListener);

        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // A row leaving the screen gets its video surface hidden and its thumbnail and
                // play button shown, so a recycled row looks idle when it is rebound.
                View videoView = view.findViewById(R.id.video_view);
                if (videoView != null) {
                    videoView.setVisibility(View.GONE);
                }else{
                    logd("\u79fb\u51fa\u5c4f\u5e55\u7684videoview\u4e0d\u5b58\u5728");
                }

                View image = view.findViewById(R.id.thumb_image);
                View status = view.findViewById(R.id.play_status);
                if (image != null && status != null) {
                    image.setVisibility(View.VISIBLE);
                    status.setVisibility(View.VISIBLE);
                }
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                /**
                 * 列表滑动停止时, 判断已滑动到列表底部.并且列表中有下一页的数据
                 */
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    // Example: with 20 items, the last visible position 19 is >= 19, so the next
                    // page is requested if one exists and no request is already running.
                    int lastPosition = manager.findLastVisibleItemPosition();
                    if(lastPosition >= mList.size()-1){
                        if(mHasNextPage && !isLoadMore){
                            isLoadMore = true;
                            mPresenter.loadCircleDynamics(mCircleId,mNextPage,true);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int firstVisibleItemPosition = manager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = manager.findLastVisibleItemPosition();

                // Example: with playIndex 3 and positions 5 to 9 visible, the playing row is off
                // screen, so playback is paused and its thumbnail is shown again.
                if(playIndex <= lastVisibleItemPosition && playIndex >= firstVisibleItemPosition){
                    //正在播放的视频仍在屏幕内
                    return;
                }
                if(mPlayer.isPlaying()){
                    mPlayer.pause();
                    handleVideoImage(playIndex, false);
                }
            }
        });
    }

    private DynamicListAdapter2.OnItemViewClickListener mOnItemViewClickListener = new DynamicListAdapter2.OnItemViewClickListener() {
        @Override
        public void onClick(View view, int position) {
            // Dispatches on the id of the clicked child view; position is used as an index into
            // mList.
            switch (view.getId()) {
                case R.id.photo:// 用户头像
                    switchPhoto(position);
                    break;
                case R.id.video_view:// 视频
                    switchVideoView(position);
                    break;
                case R.id.chat_layout:// 聊一聊
                    switchChat(position);
                    break;
                case R.id.report:// 举报
                    // Stored before switchReport runs, because switchReport reads the field and
                    // not a parameter.
                    reportIndex = position;
                    switchReport();
                    break;
                case R.id.play_status: // 点击播放按钮
                    switchPlay(position);
                    break;

                case R.id.iv_comment://点击跳到详情
                    gotoDynamicDetail(position);
                    break;
            }
        }
    };

    /**
     * 点击视频view: 正在播放时暂停并进入全屏播放, 否则继续播放
     */
    private void switchVideoView(int position) {
        // Only the row that owns the player reacts; clicks on the video view of any other row do
        // nothing.
        if(position == playIndex){
            boolean isPlaying = mPlayer.isPlaying();
            if (isPlaying) {
                // Pauses before opening the full-screen activity, which receives only the URL of
                // this row's video.
                mPlayer.pause();
                handleVideoImage(position,false);
                Intent intent = new Intent(mContext, FullScreenVideoActivity.class);
                intent.putExtra("video_url", mList.get(position).getVideo());
                mContext.startActivity(intent);
                ((Activity)mContext).overridePendingTransition(R.anim.anim_fade_forword_enter,R.anim.anim_fade_forword_exit);
            } else {
                mPlayer.resume();

                handleVideoImage(position,true);
            }
        }
    }

    /**
     * 停止当前视频并播放指定position的视频
     */
    private void switchPlay(int position) {
        // Restores the old row's thumbnail before playIndex moves; the new row's thumbnail is
        // hidden later, when event 2004 reaches onPlayEvent.
        handleVideoImage(playIndex, false);
        playIndex = position;
        playVideo(position);
    }

    /**
     * 播放指定position的视频
     */
    private void playVideo(int position) {
        // Stops the shared player before it is bound to another view. If the row is not laid out
        // or has an empty URL, the player stays stopped, but playIndex already points at this row.
        mPlayer.stopPlay(true);
        View view = manager.findViewByPosition(position);
        if (view != null) {
            TXCloudVideoView videoView = (TXCloudVideoView) view.findViewById(R.id.video_view);
            if (videoView != null) {
                logd("\u64ad\u653e\u5668\u4e0d\u4e3a\u7a7a");

                mVideoUrl = mList.get(position).getVideo();
                if (!TextUtils.isEmpty(mVideoUrl)) {
                    logd("\u64ad\u653e\u5730\u5740\u4e0d\u4e3a\u7a7a" + mVideoUrl);
                    mPlayer.setPlayerView(videoView);
                    mPlayer.startPlay(mVideoUrl);
                }
            }
        }
    }

    /**
     * 点击头像跳转到用户主页
     */
    private void switchPhoto(int position) {
        Integer userId = mList.get(position).getUserId();
        // Compares against the stored id (default -1), so a click on the user's own avatar opens
        // nothing; the comparison unboxes userId, which therefore must be non-null.
        if (userId != (int) getSP(getActivity(), "userId", -1)) {
            Intent intent = new Intent(getActivity(), UserHomeActivity.class);
            intent.putExtra("userId", userId);
            goTo(intent);
        }
    }

    /**
     * 跳转到评论详情页
     * @param position  哪个item上的页面
     */
    private void gotoDynamicDetail(int position){
        ShowDynamic bean = mList.get(position);
        int dynamicId = bean.getDynamicId();
        Intent intent = new Intent(getActivity(),DynamicDetailActivity2.class);
        intent.putExtra("dynamicId", dynamicId);
        intent.putExtra("publishTime", bean.getCreateTime());
        intent.putExtra("attention", bean.isAttention());
        // Passes the whole bean as an extra, so ShowDynamic must be Serializable or Parcelable for
        // this putExtra call.
        intent.putExtra("data", bean);
        goTo(intent);
    }


    /**
     * 点击跳转到一对一聊天
     */
    private void switchChat(int position) {
        ShowDynamic showDynamic = mList.get(position);
        Intent intent = new Intent(getActivity(), ChatActivity.class);
        intent.putExtra("userId", showDynamic.getUserId());
        intent.putExtra("photo", showDynamic.getImage());
        intent.putExtra("userName", showDynamic.getUserName());
        goTo(intent);
    }

    private void switchReport() {
        BottomDialogManager.getInstance().report(getChildFragmentManager(), mList.get(reportIndex).getDynamicId(),1);
    }

  /**--------------------------------------------------- 请求网络的回调 start -----------------------------------------------------------**/

  /**
   * 加载第一页数据
   * @param info  服务器第一页返回的数据
   */
  @Override
  public void onSuccess(PageInfo<ShowDynamic> info) {
    // Replaces the list and the paging state; a null page or a null list leaves the current data
    // unchanged.
    if(info != null && info.getList()!=null){
      mNextPage = info.getNextPage();
      mHasNextPage = info.isHasNextPage();
      mList.clear();
      mList.addAll(info.getList());
      mAdapter.setDataList(mList);
    }
  }

    @Override
    public void onFailed(String message) {
        // Clears the flag so that the next idle scroll at the bottom can retry.
        isLoadMore = false;
        /**
         * 加载数据失败
         */
        logd(message);
    }

    @Override
    public void onNetError(String message) {
        isLoadMore = false;
        /**
         * 加载数据错误
         */
        logd(message);
    }

  /**
   * 列表加载更多
   * @param info  服务器返回的当前这一页的数据
   */
  @Override
  public void onLoadMoreSuccess(PageInfo<ShowDynamic> info) {
    // Cleared before the null check, so even an empty response allows another request.
    isLoadMore = false;
    if(info != null && info.getList()!=null){
      mNextPage = info.getNextPage();
      mHasNextPage = info.isHasNextPage();
      // Appends the same items to mList and to the adapter so their positions stay aligned.
      mList.addAll(info.getList());
      mAdapter.setMoreData(info.getList());
    }
  }


    @Override
    public void onPlayEvent(int event, Bundle bundle) {
      switch (event){
        case 2004:// 视频开始播放 立刻修改播放状态为播放中
          handleVideoImage(playIndex, true);
          break;
        case 2006: // 视频播放结束
          // Seeks to the start and resumes, so a finished video loops until it is paused or
          // replaced.
          mPlayer.seek(0);// 重新播放
          mPlayer.resume();
          break;
        case -2301: // 视频播放异常
            handleVideoImage(playIndex,false);
          break;
      }
    }

  /**
   * Network status updates from the player are ignored.
   */
  @Override
    public void onNetStatus(Bundle bundle) {

    }

    /**
     * 修改播放view的显示状态
     *
     * @param position 列表中的位置
     * @param play  true 隐藏thumbImage, false显示thumbImage
     */
    private void handleVideoImage(int position, boolean play) {
        // Does nothing for a row that is off screen. INVISIBLE keeps the thumbnail's layout space,
        // so the row does not change size between play and pause.
        View view = manager.findViewByPosition(position);
        if (view != null) {
            View thumbImage = view.findViewById(R.id.thumb_image);
            View playButtonStatus = view.findViewById(R.id.play_status);
            if (thumbImage != null && playButtonStatus != null) {
                thumbImage.setVisibility(play ? View.INVISIBLE : View.VISIBLE);
                playButtonStatus.setVisibility(play ? View.INVISIBLE : View.VISIBLE);
            }
        }
    }
}
