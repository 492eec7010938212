/*
 * Shows one user's posts in a pull-to-refresh RecyclerView and plays the video of at most one row
 * at a time through a single shared TXVodPlayer. initView builds the presenter, the player and the
 * adapter, then asks the presenter for the first page. The presenter answers through the
 * DynamicView callbacks, which replace or extend mList and hand it to the adapter. Scrolling to
 * rest on the last row requests the next page, with isLoadMore guarding against repeat requests,
 * and scrolling the playing row off screen pauses it. Row taps are routed by view id, and
 * playIndex ties the player, the cover overlay and the list together.
 */
package com.belrerex.bud708090.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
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
import com.belrerex.bud708090.presenter.impl.DynamicPresenterImpl;
import com.belrerex.bud708090.presenter.interf.DynamicPresenter;
import com.belrerex.bud708090.ui.activity.DynamicDetailActivity2;
import com.belrerex.bud708090.ui.activity.FullScreenVideoActivity;
import com.belrerex.bud708090.view.DynamicView;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.varunest.sparkbutton.SparkButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as both the player's event listener and the presenter's view, so player state changes and
 * load results both arrive in this class.
 */
public class DynamicFragment extends BaseFragment implements ITXLivePlayListener, DynamicView{

    @BindView(R.id.swf)
    SwipeRefreshLayout mSwf;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.tv_no_dynamic)
    TextView mTvNoDynamic;

    /**
     * Stays -1 until setUserId is called. It is compared with the stored "userId" preference,
     * which also defaults to -1, to decide whether the list shows the viewer's own posts.
     */
    private Integer userId = -1;

    private DynamicListAdapter2 mAdapter;
    private LinearLayoutManager manager;
    /**
     * Fragment-side copy of the rows. Its indexes are the adapter positions used by every click
     * handler, so it must change in step with what setDataList and setMoreData give the adapter.
     */
    private List<ShowDynamic> mList = new ArrayList<>();
    private DynamicPresenter mPresenter;
    /**
     * Next page number and has-more flag, both taken from the last PageInfo received.
     */
    private int mNextPage;
    private boolean mHasNextPage;
    /**
     * Set when a loadMore request goes out and cleared by onLoadMoreSuccess, onFailed and
     * onNetError, so only one page request is in flight at a time.
     */
    private boolean isLoadMore;
    private TXVodPlayer mPlayer;
    private String mVideoUrl;
    /**
     * Position of the row the player last targeted. It starts at 0 and only switchPlay changes it,
     * so the scroll pause, the cover toggling and the full-screen check all key off it.
     */
    private int playIndex;
    /**
     * Saved when the delete dialog opens and read back in deleteSuccess to find the row to drop.
     */
    private int deletePosition;
    private int reportIndex;
    /**
     * Dispatches row clicks by the clicked view's id; clicks on any other id do nothing.
     */
    private DynamicListAdapter2.OnItemViewClickListener mOnItemViewClickListener = new DynamicListAdapter2.OnItemViewClickListener() {
        @Override
        public void onClick(View view, int position) {
            switch (view.getId()){
                case R.id.delete:
                    switchDelete(position);
                    break;
                case R.id.report:
                    //举报点击
                    reportIndex = position;
                    // The position is stored in reportIndex before switchReport runs, because
                    // switchReport reads the field and takes no argument.
                    switchReport();
                    break;
                case R.id.iv_comment:
                    gotoDynamicDetail(position);
                    break;
                case R.id.play_status:
                    switchPlay(position);
                    break;
                case R.id.video_view:
                    switchVideoView(position);
                    break;
            }
        }
    };

    @Override
    protected int getLayout() {
        return R.layout.fragment_dynamic;
    }

    @Override
    protected void initView() {
        super.initView();
        // Needed for onMainEvent to receive events; it is paired with the unregister call in
        // onDestroy.
        EventBus.getDefault().register(this);
        // The presenter must exist before initList, because initList immediately calls loadData.
        mPresenter = new DynamicPresenterImpl(this);
        initPlayer();
        initList();
    }

    private void initList() {
        manager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new DynamicListAdapter2(mRecyclerView.getContext());
        // A matching id selects list type 1 and any other id selects type 2. For example, userId 7
        // with a stored id of 7 gives type 1.
        if(userId == getSP(getActivity(),"userId",-1)){
            mAdapter.setTypeOfList(1);
        }else {
            mAdapter.setTypeOfList(2);
        }
        mRecyclerView.setAdapter(mAdapter);
        mPresenter.loadData(userId);
    }

    /**
     * 设置要展示动态的userid;
     */
    public void setUserId(Integer userId){
        this.userId = userId;
    }

    private void initPlayer() {
        // Cached videos go into a "videos" folder under the app's files directory, capped at 50
        // items.
        String bootCachePath = getActivity().getFilesDir().getAbsolutePath()+"/videos";
        TXVodPlayConfig mConfig = new TXVodPlayConfig();
        mConfig.setCacheFolderPath(bootCachePath);
        mConfig.setMaxCacheItems(50);
        mPlayer = new TXVodPlayer(getActivity());
        mPlayer.setConfig(mConfig);
        mPlayer.setPlayListener(this);
        mPlayer.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);

    }

    @Override
    protected void initListener() {
        super.initListener();
        // A pull reloads the first page. onSuccess clears mList first, so a refresh replaces the
        // rows instead of appending to them.
        mSwf.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.loadData(userId);
            }
        });

        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                View videoView = view.findViewById(R.id.video_view);
                if(videoView != null){
                    videoView.setVisibility(View.GONE);
                }else {
                    logd("移出屏幕的videoview不存在");
                }

                View image = view.findViewById(R.id.thumb_image);
                View status = view.findViewById(R.id.play_status);
                if(image != null && status != null){
                    image.setVisibility(View.VISIBLE);
                    status.setVisibility(View.VISIBLE);
                }
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Paging is checked only once scrolling stops. For example, with 10 rows a last
                // visible position of 9 satisfies 9 >= 9, and loadMore is sent with mNextPage if
                // another page exists and no request is pending.
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    //滑动停止
                    int finalItem = manager.findLastVisibleItemPosition();
                    if (finalItem >= mList.size()-1) {
                        if(mHasNextPage){
                            //加载下一页
                            if(!isLoadMore){
                                isLoadMore = true;
                                mPresenter.loadMore(userId,mNextPage);
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Runs on every scroll step. If visible rows are 3 to 6 and playIndex is 1, the
                // playing video is paused and its cover is restored.
                int firstVisibleItem = manager.findFirstVisibleItemPosition();
                int lastVisibleItem = manager.findLastVisibleItemPosition();
                if(playIndex > lastVisibleItem || playIndex < firstVisibleItem){
                    if(mPlayer.isPlaying()){
                        mPlayer.pause();
                        handleVideoImage(playIndex,false);
                    }
                }
            }
        });

        // Relies on mAdapter already having been created in initList.
        mAdapter.setOnItemViewClickListener(mOnItemViewClickListener);
    }

    private void gotoDynamicDetail(int position) {
        // Passes the id, the creation time, the attention flag and the whole bean to the detail
        // screen.
        ShowDynamic bean = mList.get(position);
        int id = bean.getDynamicId();
        Intent intent = new Intent(getActivity(),DynamicDetailActivity2.class);
        intent.putExtra("dynamicId",id);
        intent.putExtra("publishTime",bean.getCreateTime());
        intent.putExtra("attention",bean.isAttention());
        intent.putExtra("data",bean);
        goTo(intent);
    }

    /**
     * 删除
     */
    private void switchDelete(int position){
        deletePosition = position;
        // The id is captured here for the confirm callback, and cancel does nothing. After the
        // server answers, deleteSuccess uses deletePosition to remove the row.
        final int id = mList.get(position).getDynamicId();
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle("动态删除")
                .setMessage("您确定要删除此动态吗")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPresenter.deleteDynamic(id);
                    }
                })
                .setNegativeButton("取消",null)
                .create();
        alertDialog.show();
        // The button colours are set after show(), once the dialog's buttons exist.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#879EE3"));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#879EE3"));
    }

    /**
     * 动态举报
     */
    private void switchReport(){
        // Hands the row's dynamic id to the shared bottom dialog. It uses the child fragment
        // manager, so the dialog belongs to this fragment.
        BottomDialogManager.getInstance().report(getChildFragmentManager(),mList.get(reportIndex).getDynamicId(),1);
    }

    /**
     * 切换播放视频
     */
    private void switchPlay(int index) {
        // Restores the cover on the previously playing row before retargeting. The new row's cover
        // is hidden later, when PLAY_EVT_PLAY_BEGIN arrives.
        handleVideoImage(playIndex,false);
        playIndex = index;
        playVideo(index);
    }

    /**
     * When flag is true, the cover and the play button become INVISIBLE. When it is false, both
     * become VISIBLE. Nothing changes if the row is off screen, because findViewByPosition then
     * returns null.
     */
    private void handleVideoImage(int position,boolean flag){
        View view = manager.findViewByPosition(position);
        if(view != null){
            View image = view.findViewById(R.id.thumb_image);
            View status = view.findViewById(R.id.play_status);
            if(image != null && status != null){
                image.setVisibility(flag == true?View.INVISIBLE:View.VISIBLE );
                status.setVisibility(!flag == true?View.VISIBLE:View.INVISIBLE );
            }
        }
    }

    private void playVideo(int position) {
        // Stops any earlier playback so the single player can move to the new view. If the row is
        // off screen or has an empty URL, nothing starts, although playIndex has already been
        // updated.
        mPlayer.stopPlay(true);
        View view = manager.findViewByPosition(position);
        if(view != null){
            TXCloudVideoView videoView = view.findViewById(R.id.video_view);
            if(videoView != null){
                mVideoUrl = mList.get(position).getVideo();
                if(!TextUtils.isEmpty(mVideoUrl)){
                    mPlayer.setPlayerView(videoView);
                    mPlayer.startPlay(mVideoUrl);
                }
            }
        }
    }

    private void switchVideoView(int position){
        // Only the row holding playIndex reacts. While playing, a tap pauses the video, shows the
        // cover and opens the same URL full screen with a fade. Otherwise it resumes playback and
        // hides the cover.
        if(position != playIndex){
            return;
        }
        boolean flag = mPlayer.isPlaying();
        if(flag){
            //视频暂停
            mPlayer.pause();
            //显示封面
            handleVideoImage(position,false);
            //跳转视频全屏
            Intent intent = new Intent(mContext, FullScreenVideoActivity.class);
            intent.putExtra("video_url",mList.get(position).getVideo());
            mContext.startActivity(intent);
            ((Activity) mContext).overridePendingTransition(R.anim.anim_fade_forword_enter, R.anim.anim_fade_forword_exit);
        }else {
            //视频继续
            mPlayer.resume();
            handleVideoImage(position,true);
        }
    }

    @Override
    public void onPlayEvent(int event, Bundle bundle) {
        switch (event){
            // Hides the cover once frames start.
            case TXLiveConstants.PLAY_EVT_PLAY_BEGIN:
                handleVideoImage(playIndex,true);
                break;
            case TXLiveConstants.PLAY_EVT_PLAY_END:
                // Seeking to 0 and resuming at the end makes every video loop.
                mPlayer.seek(0);
                mPlayer.resume();
                break;
            // Brings the cover back when the network drops.
            case TXLiveConstants.PLAY_ERR_NET_DISCONNECT:
                handleVideoImage(playIndex,false);
        }
    }

    @Override
    public void onNetStatus(Bundle bundle) {

    }

    @Override
    public void onSuccess(PageInfo<ShowDynamic> pageInfo) {
        // Any exception in this block, such as from views that are already gone, is caught and
        // only logged.
        try {
            mSwf.setRefreshing(false);
            mNextPage = pageInfo.getNextPage();
            mHasNextPage = pageInfo.isHasNextPage();
            // The first page always replaces the list rather than adding to it.
            mList.clear();
            mList.addAll(pageInfo.getList());
            // An empty result shows a message worded for the viewer's own list or for someone
            // else's.
            if(mList.size() == 0){
                if(userId== (int)getSP(getActivity(),"userId",-1)){
                    mTvNoDynamic.setText("您还没有上传动态哦~");
                }else {
                    mTvNoDynamic.setText("TA还没有上传过动态~");
                }
                mTvNoDynamic.setVisibility(View.VISIBLE);
            }else {
                mTvNoDynamic.setVisibility(View.INVISIBLE);
            }
            if(mAdapter != null){
                mAdapter.setDataList(mList);
            }
        }catch (Exception e){
            logd("页面销毁,数据刷新失败");
        }


    }

    @Override
    public void onFailed(String s) {
        // Clearing the flag and stopping the spinner lets a later scroll or pull retry the
        // request.
        isLoadMore = false;
        mSwf.setRefreshing(false);
    }

    @Override
    public void onNetError(String s) {
        isLoadMore = false;
        mSwf.setRefreshing(false);
    }

    @Override
    public void onLoadMoreSuccess(PageInfo<ShowDynamic> pageInfo) {
        // The flag is cleared before the try, so a failure inside it still allows the next
        // request. New rows go into both mList and the adapter so their positions stay aligned.
        isLoadMore = false;
        try {
            mList.addAll(pageInfo.getList());
            mHasNextPage = pageInfo.isHasNextPage();
            mNextPage = pageInfo.getNextPage();
            mAdapter.setMoreData(pageInfo.getList());

        }catch (Exception e){
            logd("页面销毁,加载更过刷新失败");
        }

    }

    @Override
    public void deleteSuccess(boolean success) {
        if(success){
            toast("删除成功");
            // The row is looked up by the position saved when the dialog opened, then removed and
            // resent in full to the adapter.
            ShowDynamic deleteDynamic = mList.get(deletePosition);
            mList.remove(deleteDynamic);
            mAdapter.setDataList(mList);
            //单个删除动态eventbus
            Map<String,Object>map = new HashMap<>();
            map.put("dynamicId",deleteDynamic.getDynamicId());
            // Announces the removed id to other subscribers with event code 25.
            EventBus.getDefault().post(new MyEvent(25,map));

            if(mList.size() == 0){
                if(userId== (int)getSP(getActivity(),"userId",-1)){
                    mTvNoDynamic.setText("您还没有发布动态哦~");
                }else {
                    mTvNoDynamic.setText("TA还没有发布动态~");
                }
                mTvNoDynamic.setVisibility(View.VISIBLE);
            }

        }else {
            toast("删除失败");
        }
    }

    @Override
    public void deleteFailed(String s) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing here does not resume playback on return. The user must tap again.
        if(mPlayer != null && mPlayer.isPlaying()){
            mPlayer.pause();
            handleVideoImage(playIndex,false);
        }
    }

    @Override
    public void onDestroy() {
        if(mPlayer != null){
            // Releases the player and unregisters from EventBus before the base class tears down.
            mPlayer.stopPlay(true);
            mPlayer = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding the fragment pauses playback and restores the cover.
        if(hidden){
            mPlayer.pause();
            handleVideoImage(playIndex,false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Covers pager-style visibility changes, pausing only when something is playing.
        if(!isVisibleToUser) {
            if(mPlayer != null && mPlayer.isPlaying()){
                mPlayer.pause();
                handleVideoImage(playIndex,false);
            }
        }
    }

    /**
     * 停止视频播放;
     */
    public void setPlayerStop(){
        // Stops rather than pauses, so playback can restart only through switchPlay. It does
        // nothing unless something is playing.
        if(mPlayer != null && mPlayer.isPlaying()){
            mPlayer.stopPlay(true);
            handleVideoImage(playIndex,false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(MyEvent event){
        // Only event code 27 is handled; any other code is ignored.
        switch (event.getEvent()){
            case 27:
                eventPraise(event.getMap());
                break;
        }
    }

    /**
     * 点赞更新
     */
    private void eventPraise(Map<String, Object> map) {
        // The map must carry an int "dynamicId", an int "count" and a boolean "praise", or these
        // casts throw. The adapter is updated first. Then mList and any visible row's like button
        // and count are set directly, stopping at the first matching id.
        int dynamicId = (int) map.get("dynamicId");
        int praiseNumber = (int) map.get("count");
        boolean isPraise = (boolean) map.get("praise");
        mAdapter.refreshPraise(dynamicId,praiseNumber,isPraise);

        for(int i = 0;i < mList.size(); i++){
            if(mList.get(i).getDynamicId() == dynamicId){
                mList.get(i).setPraise(isPraise);
                mList.get(i).setPraiseNumber(praiseNumber);
                View view = manager.findViewByPosition(i);
                if(view != null){
                    SparkButton sparkButton = view.findViewById(R.id.iv_praise);
                    TextView textView = view.findViewById(R.id.tv_praise);
                    if(sparkButton != null && textView != null){
                        sparkButton.setChecked(isPraise);
                        textView.setText(String.valueOf(praiseNumber));
                    }
                }
                break;
            }
        }
    }

}
