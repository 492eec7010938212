/*
 * Shows the detail screen for one post: the author, text, publish time, up to four images or a
 * video, the praise list and a paged comment list, with an input for comments or replies. The post
 * arrives in the launch intent. initView asks the presenter for the post and the first comment
 * page, and the presenter answers through the DynamicDetailView callbacks. The shared refreshType
 * field tells onDynamicSuccess whether a reload redraws the whole screen or only the praise data.
 * Sending a comment and toggling praise call the network service directly, and praise changes are
 * posted and received over EventBus.
 */
package com.belrerex.bud708090.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.belrerex.bud708090.R;
import com.belrerex.bud708090.adapter.CommentAdapter;
import com.belrerex.bud708090.adapter.PraiseAdapter;
import com.belrerex.bud708090.base.BaseActivity;
import com.belrerex.bud708090.bean.DinamicQuire;
import com.belrerex.bud708090.bean.DynamicDetails;
import com.belrerex.bud708090.bean.NetResponse;
import com.belrerex.bud708090.bean.PageInfo;
import com.belrerex.bud708090.bean.ShowDynamic;
import com.belrerex.bud708090.business.BottomDialogManager;
import com.belrerex.bud708090.events.MyEvent;
import com.belrerex.bud708090.net.NetManager;
import com.belrerex.bud708090.presenter.impl.DynamicDetailPresenterImpl;
import com.belrerex.bud708090.presenter.interf.DynamicDetailPresenter;
import com.belrerex.bud708090.utils.TimeUtils;
import com.belrerex.bud708090.view.DynamicDetailView;
import com.belrerex.bud708090.widget.GlideCircleTransform;
import com.belrerex.bud708090.widget.GlideRoundTransform;
import com.belrerex.bud708090.widget.SquareImageView;
import com.lzy.ninegrid.ImageInfo;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.varunest.sparkbutton.SparkButton;
import com.varunest.sparkbutton.SparkEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.shaohui.bottomdialog.BottomDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class DynamicDetailActivity2 extends BaseActivity implements DynamicDetailView,
        TextView.OnEditorActionListener, TextWatcher, SparkEventListener, ITXLivePlayListener {
    /**
     * Values stored in refreshType. REFRESH_UI makes onDynamicSuccess redraw everything.
     * REFRESH_PRAISE updates only the praise list and counts, then falls back to REFRESH_UI.
     */
    public static int REFRESH_UI = 0;
    public static int REFRESH_PRAISE = 1;
    @BindView(R.id.back)
    ImageView mBack;
    @BindView(R.id.photo)
    ImageView mPhoto;
    @BindView(R.id.name)
    TextView mName;
    @BindView(R.id.report)
    ImageView mReport;
    @BindView(R.id.content)
    TextView mContent;
    @BindView(R.id.one_image)
    LinearLayout mOneImage;
    @BindView(R.id.two_image)
    LinearLayout mTwoImage;
    @BindView(R.id.three_image)
    LinearLayout mThreeImage;
    @BindView(R.id.four_image)
    LinearLayout mFourImage;
    @BindView(R.id.one_image_1)
    SquareImageView mOneImage1;
    @BindView(R.id.two_image_1)
    SquareImageView mTwoImage1;
    @BindView(R.id.two_image_2)
    SquareImageView mTwoImage2;
    @BindView(R.id.three_image_1)
    SquareImageView mThreeImage1;
    @BindView(R.id.three_image_2)
    SquareImageView mThreeImage2;
    @BindView(R.id.three_image_3)
    SquareImageView mThreeImage3;
    @BindView(R.id.four_image_1)
    SquareImageView mFourImage1;
    @BindView(R.id.four_image_2)
    SquareImageView mFourImage2;
    @BindView(R.id.four_image_3)
    SquareImageView mFourImage3;
    @BindView(R.id.four_image_4)
    SquareImageView mFourImage4;
    @BindView(R.id.praise_list)
    RecyclerView mPraiseList;
    @BindView(R.id.chat_layout)
    ImageView mChatLayout;
    @BindView(R.id.send)
    ImageView mSend;
    @BindView(R.id.root_view)
    CoordinatorLayout mRootView;
    @BindView(R.id.tool_bar)
    Toolbar mToolBar;
    @BindView(R.id.comment_list)
    RecyclerView mCommentList;
    @BindView(R.id.input)
    EditText mInput;
    @BindView(R.id.tv_praise_count)
    TextView mTvPraiseCount;
    @BindView(R.id.tv_comment_count)
    TextView mTvCommentCount;
    @BindView(R.id.ll_praise)
    LinearLayout mLlPraise;
    @BindView(R.id.ll_comment)
    LinearLayout mLlComment;
    @BindView(R.id.publish_time)
    TextView mPublishTime;
    @BindView(R.id.iv_praise)
    SparkButton mIvPraise;
    @BindView(R.id.tv_praise)
    TextView mTvPraise;
    @BindView(R.id.iv_comment)
    ImageView mIvComment;
    @BindView(R.id.tv_comment)
    TextView mTvComment;
    @BindView(R.id.thumb_image)
    ImageView mThumbImage;
    @BindView(R.id.play_status)
    ImageView mPlayStatus;
    @BindView(R.id.rl_video_layout)
    RelativeLayout mRlVideoLayout;
    @BindView(R.id.video_view)
    TXCloudVideoView mVideoView;
    @BindView(R.id.image_container)
    RelativeLayout mImageContainer;
    @BindView(R.id.video_container)
    RelativeLayout mVideoContainer;
    /**
     * Both adapters are built in initView before any load is requested, because the presenter
     * callbacks push data straight into them.
     */
    private CommentAdapter mCommentAdapter;
    private PraiseAdapter mPraiseAdapter;
    private DynamicDetailPresenter mPresenter;
    private int dynamicId;
    private ShowDynamic mShowDynamic;
    private List<DynamicDetails> mPraiseData;
    /**
     * Stored from each first-page response; paging itself is driven by mHasNextPage and mNextPage.
     */
    private int currentPageNumber;//评论当前页码
    private boolean mHasNextPage;
    /**
     * Page number passed to loadMoreComment. It is taken from the last PageInfo, either the first
     * page or a later one.
     */
    private int mNextPage;
    private BottomDialog mReportDialog;//举报
    /**
     * Index into mCommentListData of the comment being replied to. A value of -1 means no reply
     * target. It is kept in step with pid by the comment click handler.
     */
    private int mCurrentItem = -1;//当前点击的评论item
    /**
     * The one list the comment adapter and the click handlers index into. A first-page load clears
     * and refills it, and a later page appends to it, so positions stay in line with the adapter.
     */
    private List<DynamicDetails> mCommentListData = new ArrayList<>();
    private String mPublishTime1;//这条状态发布的时间
    /**
     * Id of the comment being replied to. switchSend adds it to the request only when it is
     * greater than zero, so -1 posts a top-level comment.
     */
    private int pid = -1;//点击的评论id
    /**
     * Guards against asking for the same next page twice while a load-more request is in flight.
     * The more-comments success, comment failure and network error callbacks clear it.
     */
    private boolean isLoadMore; //是否正在加载更多的数据
    private int refreshType;//刷新的类型 0为全局刷新 ，1为点赞刷新
    /**
     * Post data from the latest presenter load. It stays null until the first onDynamicSuccess, so
     * chat and report taps do nothing before then.
     */
    private DinamicQuire mBean;
    private RequestOptions myOptions;
    /**
     * Created on the first play tap, then reused. The lifecycle methods and the video view tap act
     * on it.
     */
    private TXVodPlayer mPlayer;//视频播放器
    @Override
    protected int getLayoutId() {
        return R.layout.activity_dynamic_detail2;
    }

    @Override
    protected void initView() {
        super.initView();
        EventBus.getDefault().register(this);
        // Reads the post id (default 0), the publish time string and the serialized post summary
        // from the launch intent. The summary supplies the praise state shown before the network
        // load returns.
        Intent intent = getIntent();
        if (intent == null) {
            onBackPressed();
            toast("动态不存在或者已经删除");
        } else {
            dynamicId = intent.getIntExtra("dynamicId", 0);
            mPublishTime1 = intent.getStringExtra("publishTime");
            mShowDynamic = (ShowDynamic) intent.getSerializableExtra("data");

            // The praise list scrolls horizontally and the comment list vertically. Each gets its
            // adapter here so the later callbacks have somewhere to put data.
            mPraiseList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            mPraiseAdapter = new PraiseAdapter(this);
            mPraiseList.setAdapter(mPraiseAdapter);
            mCommentList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            mCommentAdapter = new CommentAdapter(this);
            mCommentList.setAdapter(mCommentAdapter);

            new RequestOptions()
                    .centerCrop()
                    .priority(Priority.LOW)
                    .error(R.mipmap.image_error)
                    .placeholder(R.mipmap.dynamic_image_bg);
            // Rounded-corner transform applied to every thumbnail in the image grid.
            myOptions = RequestOptions.bitmapTransform(new GlideRoundTransform(this,4));

            mPresenter = new DynamicDetailPresenterImpl(this);
            // Set before the first load so the first onDynamicSuccess performs a full redraw
            // rather than a praise-only update.
            refreshType = REFRESH_UI;
            mPresenter.loadDynamicData(dynamicId);
            mPresenter.loadCommentData(dynamicId);

            // The send button starts half-transparent. afterTextChanged raises it to full opacity
            // once the input holds non-blank text.
            mSend.setAlpha(0.5f);
            mIvPraise.setChecked(mShowDynamic.isPraise());
            mTvPraise.setText(handleCount(mShowDynamic.getPraiseNumber()));
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        mInput.setOnEditorActionListener(this);
        mInput.addTextChangedListener(this);
        mIvPraise.setEventListener(this);

        // Tapping a comment toggles the reply target. A second tap on the same row clears pid and
        // restores the default hint. A tap on another row sets pid to that comment's id and shows
        // a reply hint with its author name.
        mCommentAdapter.setOnItemClickListener(new CommentAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                DynamicDetails bean = mCommentListData.get(position);
                String hint = "";
                if (mCurrentItem == position) {
                    hint = "点击添加评论...";
                    mCurrentItem = -1;
                    pid = -1;
                } else {
                    pid = bean.getId();
                    hint = "回复 " + bean.getUserName() + " :";
                    mCurrentItem = position;
                }
                mInput.setHint(hint);
            }

            @Override
            public void onPhotoClick(int position) {
                DynamicDetails data = mCommentListData.get(position);
                int userId = data.getUserId();
                // getSP returns -1 when no user id is stored, so an anonymous viewer can open any
                // commenter's page. The current user's own avatar opens nothing.
                int sp = getSP("userId", -1);
                if (userId != sp) {
                    Intent intent = new Intent(DynamicDetailActivity2.this, UserHomeActivity.class);
                    intent.putExtra("userId", userId);
                    goToActivity(intent, false);
                }
            }
        });

        // Infinite scroll. When scrolling stops with the last adapter row visible, and the server
        // reported another page and none is loading, the next page is requested. isLoadMore is set
        // first so a second idle event cannot fire a duplicate request.
        mCommentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //  获得当前正在展示的位置
                    LinearLayoutManager manager = ((LinearLayoutManager) recyclerView.getLayoutManager());
                    int lastVisibleItemPosition = manager.findLastVisibleItemPosition();
                    // Uses >= count - 1, so an empty adapter (count 0) meets the condition
                    // whenever findLastVisibleItemPosition returns -1. The mHasNextPage check then
                    // decides.
                    if (lastVisibleItemPosition >= mCommentAdapter.getItemCount() - 1) {
                        if (mHasNextPage && !isLoadMore) {
                            //  加载更多
                            isLoadMore = true;
                            mPresenter.loadMoreComment(mShowDynamic.getDynamicId(),
                                    mNextPage);
                        }
                    }
                }
            }
        });

        mPraiseAdapter.setOnItemViewClickListener(new PraiseAdapter.OnItemViewClickListener() {
            @Override
            public void onPhotoClick(DynamicDetails data) {
                if (data.getUserId() != getSP("userId", -1)){
                    Intent intent = new Intent(DynamicDetailActivity2.this, UserHomeActivity.class);
                    intent.putExtra("userId", data.getUserId());
                    goToActivity(intent,false);
                }
            }
        });
    }

    /**
     * Formats counts for display. A null count shows "0", counts up to 9999 are printed as-is, and
     * larger counts are shown in units of ten thousand with one truncated decimal and a "w"
     * suffix. Example: 12345 gives 12345 / 10000 = 1 and (2345) / 1000 = 2, so "1.2w". 19999 gives
     * "1.9w", not rounded up.
     */
    private String handleCount(Integer count) {
        if (count == null) {
            return  "0";
        } else if (count > 9999) {
            return (count / 10000) + "." + (count % 10000) / 1000 + "w";
        } else {
            return count + "";
        }
    }

    @OnClick({R.id.back, R.id.photo, R.id.send, R.id.chat_layout, R.id.report,
            R.id.play_status, R.id.video_view})
    public void onClick(View view) {
        // The keyboard is hidden before every handled tap, including back and video taps.
        closeKey();
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.photo:
                switchPhoto();
                break;
            case R.id.video_view:
                switchVideoView();
                break;
            case R.id.send:
                switchSend();
                break;
            case R.id.chat_layout:
                switchChat();
                break;
            case R.id.report:
                switchReport();
                break;
            case R.id.play_status:
                playVideo();
                break;
        }
    }

    private void switchChat() {
        Intent intent = new Intent(this, ChatActivity.class);
        // The post's own id field is used as the chat partner's user id, matching the check in
        // refreshUI that hides the chat button on the viewer's own post.
        if (mBean == null) {
            return;
        }
        intent.putExtra("userId", mBean.getId());
        intent.putExtra("photo", mBean.getUserImage());
        intent.putExtra("userName", mBean.getName());
        goToActivity(intent, false);
    }

    private void switchPhoto() {
        int userId = mShowDynamic.getUserId();
        int sp = getSP("userId", -1);
        if (userId != sp) {
            Intent intent = new Intent(this, UserHomeActivity.class);
            intent.putExtra("userId", userId);
            goToActivity(intent,false);
        }
    }

    /**
     * Expects playVideo to have created mPlayer already. While the video plays, a tap pauses it,
     * shows the thumbnail and play overlay, and opens the full-screen player with the same URL.
     * While it is paused, a tap resumes it and hides the overlay.
     */
    private void switchVideoView() {
        boolean playing = mPlayer.isPlaying();
        if (playing) { //播放中
            mPlayer.pause();
            handleVideoImage(false);
            //全屏播放
            Intent intent = new Intent(this, FullScreenVideoActivity.class);
            intent.putExtra("video_url", mShowDynamic.getVideo());
            startActivity(intent);
            overridePendingTransition(R.anim.anim_fade_forword_enter, R.anim.anim_fade_forword_exit);
        } else { //暂停
            mPlayer.resume();
            handleVideoImage(true);
        }
    }

    /**
     * Builds the player only once, with an on-disk cache of up to 50 items under the app's files
     * directory. The player draws into mVideoView and reports events to onPlayEvent. Each call
     * restarts playback of the post's video URL.
     */
    private void playVideo() {
        if (mPlayer == null) {
            String path = getFilesDir().getAbsolutePath() + "/videos";
            //配置
            TXVodPlayConfig mConfig = new TXVodPlayConfig();
            mConfig.setCacheFolderPath(path);
            mConfig.setMaxCacheItems(50);

            mPlayer = new TXVodPlayer(this);
            mPlayer.setConfig(mConfig);
            mPlayer.setPlayerView(mVideoView); //视频播放视图

            mPlayer.setPlayListener(this); //视频播放事件监听
            mPlayer.setRenderMode(1); //渲染模式
        }
        mPlayer.startPlay(mShowDynamic.getVideo());
    }

    private void switchReport() {
        if (mBean == null) {
            return;
        }
        // Opens the shared report dialog for this post. The trailing 1 is passed through unchanged
        // to BottomDialogManager.
        BottomDialogManager.getInstance().report(getSupportFragmentManager(), mBean.getDynamicId(), 1);
    }

    private void closeKey() {
        //隐藏软键盘
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        // Does nothing when the input method is inactive or no view holds focus, since there is
        // then no window token to hide the keyboard from.
        if (inputMethodManager.isActive() && focus != null) {
            inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }


    /**
     * Both the initial load and praise-triggered reloads arrive here. refreshType decides how much
     * of the screen to rebuild, and a praise update resets it so the next load redraws fully
     * again.
     */
    @Override
    public void onDynamicSuccess(DinamicQuire data) {
        if (refreshType == REFRESH_UI) {
            refreshUI(data);
        } else if (refreshType == REFRESH_PRAISE) {
            refreshPraiseList(data);
            refreshType = REFRESH_UI;
        }

    }

    /**
     * Fills every post view from the loaded data and ends by updating the praise list. The author
     * avatar is cropped to a circle. The text view is hidden when the content is empty. The time
     * is formatted from the intent's publish-time extra rather than from the loaded data.
     */
    private void refreshUI(DinamicQuire data) {
        mBean = data;
        //用户头像
        Glide.with(this)
                .load("http://media.example/" + data.getUserImage())
                .apply(RequestOptions.bitmapTransform(new GlideCircleTransform(this)))
                .into(mPhoto);
        //用户名字
        mName.setText(data.getName());
        //动态描述
        mContent.setText(data.getContent());
        if (TextUtils.isEmpty(data.getContent())) {
            mContent.setVisibility(View.GONE);
        }
        //动态发布时间
        mPublishTime.setText(TimeUtils.dynamicTimeFormat(mPublishTime1));

        //动态图片或视频
        if (TextUtils.isEmpty(mBean.getImage()) && TextUtils.isEmpty(mBean.getVideoId())) {
            mRlVideoLayout.setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(mBean.getImage())) {//加载视频缩略图
            mRlVideoLayout.setVisibility(View.VISIBLE);
            mVideoContainer.setVisibility(View.VISIBLE);
            mImageContainer.setVisibility(View.GONE);
            //显示缩略图
            Glide.with(this)
                    .load(mBean.getVideoImage())
                    .into(mThumbImage);
        } else { //显示图片，最多四张
            mRlVideoLayout.setVisibility(View.VISIBLE);
            mVideoContainer.setVisibility(View.GONE);
            mImageContainer.setVisibility(View.VISIBLE);
            //添加图片
            ArrayList<ImageInfo> imageInfo = new ArrayList<>();
            // The image field is a comma-separated list of relative paths. Only the first four are
            // kept, so "a,b,c,d,e" yields four entries and the four-image grid. Each path is
            // prefixed with the media host, and the same URL serves as both full-size and
            // thumbnail.
            String[] images = mBean.getImage().split(",");
            for (int i = 0; i < images.length; i++) {
                if (i == 4) {
                    break;
                }
                ImageInfo info = new ImageInfo();
                info.setBigImageUrl("http://media.example/" + images[i]);
                info.setThumbnailUrl("http://media.example/" + images[i]);
                imageInfo.add(info);
            }
            //处理图片点击事件
            mImageContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DynamicDetailActivity2.this, PhotoListActivity.class);
                    ArrayList<String> images = new ArrayList<>();
                    for (ImageInfo info : imageInfo) {
                        images.add(info.getBigImageUrl());
                    }
                    intent.putStringArrayListExtra("data", images);
                    intent.putExtra("position", 0);
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_fade_forword_enter, R.anim.anim_fade_forword_exit);
                }
            });
            //处理图片
            if (imageInfo.size() == 1) {//图片数量
                mOneImage.setVisibility(View.VISIBLE);
                mTwoImage.setVisibility(View.GONE);
                mThreeImage.setVisibility(View.GONE);
                mFourImage.setVisibility(View.GONE);
                Glide.with(this)
                        .load(imageInfo.get(0).getThumbnailUrl())
                        .apply(myOptions)
                        .into(mOneImage1);
            } else if (imageInfo.size() == 2) {
                mOneImage.setVisibility(View.GONE);
                mTwoImage.setVisibility(View.VISIBLE);
                mThreeImage.setVisibility(View.GONE);
                mFourImage.setVisibility(View.GONE);
                Glide.with(this)
                        .load(imageInfo.get(0).getThumbnailUrl())
                        .apply(myOptions)
                        .into(mTwoImage1);
                Glide.with(this)
                        .load(imageInfo.get(1).getThumbnailUrl())
                        .apply(myOptions)
                        .into(mTwoImage2);
            } else if (imageInfo.size() == 3) {
                mOneImage.setVisibility(View.GONE);
                mTwoImage.setVisibility(View.GONE);
                mThreeImage.setVisibility(View.VISIBLE);
                mFourImage.setVisibility(View.GONE);
                Glide.with(this)
                        .load(imageInfo.get(0).getThumbnailUrl())
                        .apply(myOptions)
                        .into(mThreeImage1);
                Glide.with(this)
                        .load(imageInfo.get(1).getThumbnailUrl())
                        .apply(myOptions)
                        .into(mThreeImage2);
                Glide.with(this)
                        .load(imageInfo.get(2).getThumbnailUrl())
                        .apply(myOptions)
                        .into(mThreeImage3);
            } else if (imageInfo.size() == 4) {
                mOneImage.setVisibility(View.GONE);
                mTwoImage.setVisibility(View.GONE);
                mThreeImage.setVisibility(View.GONE);
                mFourImage.setVisibility(View.VISIBLE);
                Glide.with(this)
                        .load(imageInfo.get(0).getThumbnailUrl())
                        .apply(myOptions)
                        .into(mFourImage1);
                Glide.with(this)
                        .load(imageInfo.get(1).getThumbnailUrl())
                        .apply(myOptions)
                        .into(mFourImage2);
                Glide.with(this)
                        .load(imageInfo.get(2).getThumbnailUrl())
                        .apply(myOptions)
                        .into(mFourImage3);
                Glide.with(this)
                        .load(imageInfo.get(3).getThumbnailUrl())
                        .apply(myOptions)
                        .into(mFourImage4);
            }
        }

        // Hides the chat button with INVISIBLE rather than GONE when the viewer is the post
        // author, so the header layout keeps its spacing.
        if (getSP("userId", -1) == mBean.getId()) {
            mChatLayout.setVisibility(View.INVISIBLE);
        } else {
            mChatLayout.setVisibility(View.VISIBLE);
        }

        refreshPraiseList(data);
    }

    /**
     * Used both by a full redraw and on its own for praise-only reloads. It replaces the praise
     * avatars and writes the formatted count into the action bar and the list header. The null
     * check skips view updates if the adapter or views are not in place.
     */
    private void refreshPraiseList(DinamicQuire data) {
        mBean = data;
        mPraiseData = mBean.getPraises();
        if (mPraiseAdapter != null && mTvPraise != null) {
            mPraiseAdapter.setDataList(mPraiseData);
            mTvPraise.setText(handleCount(data.getPraiseNumber()));
            mTvPraiseCount.setText(handleCount(data.getPraiseNumber()) + "赞");
        }
    }

    /**
     * Without the post there is nothing to show, so the screen is closed.
     */
    @Override
    public void onDynamicFaile(String e) {
        //加载动态失败时关闭当前界面
        onBackPressed();
    }

    /**
     * A network error during load-more only re-enables paging. Any other network error closes the
     * screen.
     */
    @Override
    public void onNetError(String e) {
        if (isLoadMore) {
            isLoadMore = false;
        } else {
            onBackPressed();
        }
    }

    @Override
    public void onCommentSuccess(PageInfo<DynamicDetails> info) {
        currentPageNumber = info.getPageNum();
        mHasNextPage = info.isHasNextPage();
        mNextPage = info.getNextPage();
        mTvComment.setText(info.getTotal() + "");
        mTvCommentCount.setText(info.getTotal() + "条评论");
        mCommentListData.clear();
        mCommentListData.addAll(info.getList());
        mCommentAdapter.setDataList(mCommentListData);
    }

    @Override
    public void onCommentFailed(String e) {
        isLoadMore = false;
    }

    @Override
    public void onMoreCommentSuccess(PageInfo<DynamicDetails> info) {
        isLoadMore = false;
        mCommentListData.addAll(info.getList());
        mHasNextPage = info.isHasNextPage();
        mNextPage = info.getNextPage();
        mCommentAdapter.setMoreDataList(info.getList());
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the send action from the comment input is handled and consumed. Other actions
        // return false and keep their default behavior.
        if (v.getId() == R.id.input) {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                InputMethodManager inputMethodManager =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(
                            this.getCurrentFocus()
                                    .getWindowToken(), 0);
                }
                switchSend();
                return true;
            }
        }
        return false;
    }

    /**
     * Posts the trimmed input as a comment, or as a reply when pid is set. The send button is
     * disabled for the length of the request and re-enabled in both callbacks. With blank input no
     * request is made, and afterTextChanged enables the button again once text is typed.
     */
    private void switchSend() {
        closeKey();
        mSend.setEnabled(false);
        String input = mInput.getText().toString().trim();
        if (!TextUtils.isEmpty(input)) {
            // Emoji and Chinese text are converted by NetManager.getUnicode before sending.
            input = NetManager.getUnicode(input);//将表情和汉字转成可解析的格式
            Map<String,Object> map = new HashMap<>();
            map.put("dynamicId", dynamicId);
            map.put("comment", input);
            if(pid > 0){
                map.put("pid", pid);
            }
            //发送评论，成功后重新刷新评论列表
            NetManager.service().commentDynamic(map).enqueue(new retrofit2.Callback<NetResponse<Boolean>>() {
                @Override
                public void onResponse(Call<NetResponse<Boolean>> call, Response<NetResponse<Boolean>> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        NetResponse<Boolean> result = response.body();
                        // A code of 0 with data true means the comment was stored. The input and
                        // reply target are then cleared and the first comment page is reloaded, so
                        // the new comment appears and the totals update.
                        if (result.getCode() == 0) {
                            Boolean data = result.getData();
                            if (data) {
                                mInput.setText("");
                                pid = -1;
                                mInput.setHint("喜欢就评论...");
                                mPresenter.loadCommentData(dynamicId);
                                toast("评论成功");
                            } else {
                                toast("评论失败");
                            }
                        } else {
                            logd1();
                        }
                    } else {
                        logd1();
                    }
                    // Null check because the response may arrive after the activity's views are
                    // gone.
                    if(mSend != null){
                        mSend.setEnabled(true);
                    }

                }

                @Override
                public void onFailure(Call<NetResponse<Boolean>> call, Throwable t) {
                    if(mSend != null){
                        mSend.setEnabled(true);
                    }
                    logd2();
                }
            });
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Keeps the send button's look and enabled state in step with whether the trimmed input is
     * empty.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String input = s.toString().trim();
        if (TextUtils.isEmpty(input)) {
            mSend.setAlpha(0.5f);
        } else {
            mSend.setAlpha(1f);
        }
        mSend.setEnabled(!TextUtils.isEmpty(input));
    }

    @Override
    public void onEvent(ImageView button, boolean buttonState) {
        if (!buttonState) {
            doPraise(mShowDynamic.getDynamicId(), 1);
        }
    }

    @Override
    public void onEventAnimationEnd(ImageView button, boolean buttonState) {
        // Checking (true) sends the praise request only after the button's animation ends.
        if (buttonState) {
            doPraise(mShowDynamic.getDynamicId(), 0);
        }
    }

    /**
     * Sends type 0 to praise and type 1 to un-praise. When the server returns code 0, the local
     * count is adjusted only if data is true, and the button and label are reset from the local
     * model either way. The same map, with count and praise added, is posted as event 27. A
     * praise-only reload of the post then follows.
     */
    private void doPraise(Integer dynamicId, int type) {
        Map<String,Object> map = new HashMap<>();
        map.put("dynamicId", dynamicId);
        map.put("type", type);
        NetManager.service().praiseDynamic(map).enqueue(new retrofit2.Callback<NetResponse<Boolean>>() {
            @Override
            public void onResponse(Call<NetResponse<Boolean>> call,
                                   Response<NetResponse<Boolean>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().getCode() == 0) {
                        boolean data = response.body().getData();
                        if (data) {
                            if (type == 0) {
                                mShowDynamic.setPraiseNumber(mShowDynamic.getPraiseNumber() + 1);
                                mShowDynamic.setPraise(true);
                            } else if (type == 1) {
                                mShowDynamic.setPraiseNumber(mShowDynamic.getPraiseNumber() - 1);
                                mShowDynamic.setPraise(false);
                            }
                        }
                        //处理动效
                        mIvPraise.setChecked(
                                mShowDynamic.isPraise());
                        mTvPraise.setText(handleCount(mShowDynamic.getPraiseNumber()));
                        //发送事件，通知点赞的变化
                        map.put("count", mShowDynamic.getPraiseNumber());
                        map.put("praise", mShowDynamic.isPraise());
                        // This activity is itself a subscriber, so it also receives this event
                        // through onMainEvent and runs eventRefreshPraise for the same post.
                        EventBus.getDefault().post(new MyEvent(27, map));

                        // Must be set before the reload so onDynamicSuccess updates only the
                        // praise list.
                        refreshType = REFRESH_PRAISE;
                        mPresenter.loadDynamicData(dynamicId);
                    }
                }
            }

            @Override
            public void onFailure(Call<NetResponse<Boolean>> call, Throwable t) {

            }
        });
    }

    @Override
    public void onEventAnimationStart(ImageView button, boolean buttonState) {

    }

    /**
     * Delivered on the main thread because the handler touches views. Only event code 27 is
     * handled here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(MyEvent e) {
        switch (e.getEvent()) {
            case 27:
                eventRefreshPraise(e.getMap());
                break;
        }
    }

    /**
     * Applies a praise change posted by any subscriber, including this screen. It acts only when
     * the event's dynamicId matches this post, then shows the posted count and state and reloads
     * the praise list from the server. The map must contain the dynamicId, praise and count keys
     * that doPraise puts in.
     */
    private void eventRefreshPraise(Map<String, Object> map) {
        int dynamicId = (int) map.get("dynamicId");
        if (dynamicId == mShowDynamic.getDynamicId()) {
            final boolean praise = (boolean) map.get("praise");
            final int count = (int) map.get("count");
            mTvPraise.setText(handleCount(count));
            mIvPraise.setChecked(praise);
            refreshType = REFRESH_PRAISE;
            mPresenter.loadDynamicData(dynamicId);
        }
    }

    @Override
    protected void onDestroy() {
        if (mPlayer != null) {
            mPlayer.stopPlay(true);
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onPlayEvent(int event, Bundle bundle) {
        switch (event) {
            case TXLiveConstants.PLAY_ERR_NET_DISCONNECT: //网络中断
                handleVideoImage(false);
                break;

            case TXLiveConstants.PLAY_EVT_PLAY_BEGIN://视频播放开始
                handleVideoImage(true);
                break;

            case TXLiveConstants.PLAY_EVT_PLAY_END://视频播放结束，从头循环播放
                mPlayer.seek(0);
                mPlayer.resume();
                break;
        }
    }

    /**
     * Passing true hides the thumbnail and play overlay (video showing). Passing false shows them
     * (video paused or stopped).
     */
    private void handleVideoImage(boolean b) {
        mThumbImage.setVisibility(b ? View.INVISIBLE : View.VISIBLE);
        mPlayStatus.setVisibility(b ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onNetStatus(Bundle bundle) {
    }

    /**
     * Playback follows the activity lifecycle: it is paused in onPause and resumed here once a
     * player exists.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(mPlayer != null){
            mPlayer.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mPlayer !=null){
            mPlayer.pause();
        }
    }
}
