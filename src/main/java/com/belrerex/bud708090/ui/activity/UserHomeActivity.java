/*
 * Shows another user's profile page, chosen by the "userId" intent extra, and lets the viewer
 * follow, greet, chat with, report or comment on that user. initView builds the album banner, the
 * three tab fragments and the followed-users strip, then asks the presenter for the user detail
 * and the verification list. The presenter answers through the UserDetailView callbacks, which
 * fill in the views. onSuccess stores mUser before calling refreshUi, and refreshUi then requests
 * the album, so the album callbacks can read mUser. The chat and like controls stay disabled until
 * the detail arrives. When the id is the signed-in user's own, the bottom action bar and report
 * icon are hidden.
 */
package com.belrerex.bud708090.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.belrerex.bud708090.R;
import com.belrerex.bud708090.adapter.CircleUsersAdapter;
import com.belrerex.bud708090.adapter.MineFragmentAdapter;
import com.belrerex.bud708090.base.BaseActivity;
import com.belrerex.bud708090.base.BaseFragment;
import com.belrerex.bud708090.bean.Album;
import com.belrerex.bud708090.bean.AttestResult;
import com.belrerex.bud708090.bean.Circle;
import com.belrerex.bud708090.bean.PageInfo;
import com.belrerex.bud708090.bean.User;
import com.belrerex.bud708090.business.BottomDialogManager;
import com.belrerex.bud708090.events.MyEvent;
import com.belrerex.bud708090.net.NetManager;
import com.belrerex.bud708090.presenter.impl.UserDetailPresenterImpl;
import com.belrerex.bud708090.presenter.interf.UserDetailPresenter;
import com.belrerex.bud708090.ui.fragment.CommentUserFragment;
import com.belrerex.bud708090.ui.fragment.DynamicFragment;
import com.belrerex.bud708090.ui.fragment.InfomationFragment;
import com.belrerex.bud708090.utils.AppUserUtil;
import com.belrerex.bud708090.utils.ToastUtils;
import com.belrerex.bud708090.view.ChatViewImpl;
import com.belrerex.bud708090.view.UserDetailView;
import com.belrerex.bud708090.widget.BPBanner;
import com.belrerex.bud708090.widget.SideViewPager;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.tencent.imsdk.TIMMessage;
import com.varunest.sparkbutton.SparkButton;
import com.varunest.sparkbutton.SparkEventListener;
import com.youth.banner.Transformer;
import com.youth.banner.loader.ImageLoader;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * The activity is its own listener for the like button's toggle events, the pager's page changes
 * and the comment box's text changes; initListener registers all three.
 */
public class UserHomeActivity extends BaseActivity implements UserDetailView, SparkEventListener, ViewPager.OnPageChangeListener, TextWatcher {

    @BindView(R.id.tool_bar)
    Toolbar mToolBar;
    @BindView(R.id.back)
    ImageView mBack;
    @BindView(R.id.name)
    TextView mName;
    @BindView(R.id.introduction)
    TextView mIntroduction;
    @BindView(R.id.flowlayout)
    TagFlowLayout mFlowlayout;
    @BindView(R.id.attest)
    ImageView mAttest;
    @BindView(R.id.iv_like)
    SparkButton mIvLike;
    @BindView(R.id.tab_layout)
    SmartTabLayout mTabLayout;
    @BindView(R.id.view_pager)
    SideViewPager mViewPager;
    @BindView(R.id.send)
    ImageView mSend;
    @BindView(R.id.report)
    ImageView mReport;
    @BindView(R.id.input)
    EditText mInput;
    @BindView(R.id.hi)
    LinearLayout mHi;
    @BindView(R.id.chat)
    LinearLayout mChat;
    @BindView(R.id.bottom_layout)
    LinearLayout mBottomLayout;
    @BindView(R.id.play_together)
    ImageView mPlayTogether;
    @BindView(R.id.comment_layout)
    LinearLayout mCommentLayout;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.album_banner)
    BPBanner mAlbumBanner;
    @BindView(R.id.circle_flowlayout)
    TagFlowLayout mCircleFlowlayout;
    @BindView(R.id.circle_layout)
    LinearLayout mCircleLayout;
    @BindView(R.id.appbar)
    AppBarLayout mAppbar;
    @BindView(R.id.vip_image)
    ImageView mVipImage;
    @BindView(R.id.attest_name)
    ImageView mAttestName;
    @BindView(R.id.attest_video)
    ImageView mAttestVideo;
    @BindView(R.id.attest_job)
    ImageView mAttestJob;
    @BindView(R.id.attest_degree)
    ImageView mAttestDegree;
    @BindView(R.id.open_album)
    ImageView mOpenAlbum;
    @BindView(R.id.attention_user_count)
    TextView mAttentionUserCount;
    @BindView(R.id.more_attention_user)
    ImageView mMoreAttentionUser;
    @BindView(R.id.attention_user_list)
    RecyclerView mAttentionUserList;
    @BindView(R.id.attention_user_layout)
    LinearLayout mAttentionUserLayout;
    @BindView(R.id.introduction_layout)
    LinearLayout mIntroductionLayout;

    private MineFragmentAdapter mAdapter;
    /**
     * Read from the intent in initView, with -1 as the default. Any negative value closes the page
     * before anything else is set up.
     */
    private int mUserId;
    private UserDetailPresenter mPresenter;
    private User mUser;
    /**
     * Kept in step with mTab_titles: entry i is shown under title i. The order is information,
     * dynamic, comment, and onPageSelected relies on the comment fragment sitting at index 2.
     */
    private ArrayList<BaseFragment> mFragments;
    private InfomationFragment mInformationFragment;
    private DynamicFragment mDynamicFragment;
    private CommentUserFragment mCommentUserFragment;
    private ArrayList<String> mTab_titles;
    private CircleUsersAdapter mAttentionUserAdapter;
    /**
     * Rebuilt on every refreshUi call from the user's attention list. Each entry carries only an
     * id and an image.
     */
    private List<User> mAttentionUsers;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_home2;
    }

    @Override
    protected void initView() {
        super.initView();
        Intent intent = getIntent();
        if(intent==null){
            onBackPressed();
        }else{
            mUserId = intent.getIntExtra("userId", -1);
            if(mUserId<0){
                onBackPressed();
            }else{
                //初始化
                initBanner();
                //初始化fragment
                initFragment();
                //初始化关注列表
                initAttentionUserList();
                //设置按钮
                mChat.setEnabled(false);
                // Both buttons are re-enabled only in refreshUi. So chat, which reads mUser's
                // fields in gotoChatActivity, becomes usable only after the detail has loaded.
                mIvLike.setEnabled(false);
                //设置adapter
                mAdapter = new MineFragmentAdapter(getSupportFragmentManager());
                // Fragments and titles are handed over together, so the tab strip's order matches
                // initFragment's order.
                mAdapter.setFragments(mFragments, mTab_titles);
                mViewPager.setAdapter(mAdapter);
                // With three pages and a limit of 3, every fragment stays alive while the user
                // switches tabs.
                mViewPager.setOffscreenPageLimit(3);
                mTabLayout.setViewPager(mViewPager);

                //获取详细信息
                mPresenter = new UserDetailPresenterImpl(this);
                // The two requests are independent. Their results arrive separately in onSuccess
                // and onAttestSuccess, in whatever order the presenter delivers them.
                mPresenter.loadUserDetail(mUserId);
                //获取认证信息
                mPresenter.loadAttestInfo(mUserId);
                // On the user's own profile there is no one to chat with, greet or report. The bar
                // stays gone on every page, because onPageSelected only changes the bar for other
                // users.
                if(mUserId==AppUserUtil.getUser().getId()){
                    mBottomLayout.setVisibility(View.GONE);
                    mReport.setVisibility(View.INVISIBLE);
                }
                // The comment input starts hidden. onPageSelected shows it only on the comment tab
                // when viewing someone else.
                mCommentLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows avatars in one horizontal row, sized so that seven cells fit across the list's width.
     */
    private void initAttentionUserList() {
        mAttentionUserAdapter = new CircleUsersAdapter(this);
        mAttentionUserAdapter.setVisableCount(7);
        mAttentionUserList.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself before acting, so the resize runs once, on the first
                // draw after the width is measured.
                mAttentionUserList.getViewTreeObserver().removeOnPreDrawListener(this);
                ViewGroup.LayoutParams params = mAttentionUserList.getLayoutParams();
                // The row is made square-celled: with a width of 700 px and 7 visible items, the
                // height becomes 100 px.
                params.height = mAttentionUserList.getWidth()/mAttentionUserAdapter.getVisableCount();
                mAttentionUserList.setLayoutParams(params);
                return true;
            }
        });
        mAttentionUserList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,false));
        mAttentionUserList.setAdapter(mAttentionUserAdapter);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mIvLike.setEventListener(this);
        mViewPager.addOnPageChangeListener(this);
        mInput.addTextChangedListener(this);
    }

    /**
     * Configures the album carousel. Images are loaded through Glide, with the same fallback image
     * used both while loading and on error.
     */
    private void initBanner() {
        RequestOptions placeholder = new RequestOptions()
                .error(R.mipmap.image_error)
                .placeholder(R.mipmap.image_error);
        //设置图片加载器
        mAlbumBanner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path,ImageView imageView) {
                Glide.with(context).load(path).apply(placeholder).into(imageView);
            }
        });

        //设置banner样式（无指示器）
        mAlbumBanner.setBannerStyle(0);
        //设置banner动画效果
        mAlbumBanner.setBannerAnimation(Transformer.Stack);
        //设置自动轮播
        mAlbumBanner.isAutoPlay(true);
        //设置轮播时间
        mAlbumBanner.setDelayTime(1500);

        mAlbumBanner.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mAlbumBanner.getViewTreeObserver().removeOnPreDrawListener(this);
                ViewGroup.LayoutParams params = mAlbumBanner.getLayoutParams();
                // The height is tied to the measured width: a 1080 px wide banner becomes 918 px
                // tall. Like the list above, this runs once on the first pre-draw.
                params.height = (int) (mAlbumBanner.getWidth()*0.85f);
                mAlbumBanner.setLayoutParams(params);
                return true;
            }
        });

    }

    /**
     * Each fragment field is still null on the first call, so all three are created, given the
     * profile's user id and appended in this order. That order fixes their tab positions 0, 1 and
     * 2.
     */
    private void initFragment() {
        mFragments = new ArrayList<>();
        mTab_titles = new ArrayList<>();
        if(mInformationFragment ==null){
            mInformationFragment =new InfomationFragment();
            mInformationFragment.setUserId(mUserId);
            mFragments.add(mInformationFragment);
            mTab_titles.add("资料");
        }
        if(mDynamicFragment ==null){
            mDynamicFragment =new DynamicFragment();
            mDynamicFragment.setUserId(mUserId);
            mFragments.add(mDynamicFragment);
            mTab_titles.add("动态");
        }

        if(mCommentUserFragment ==null){
            mCommentUserFragment =new CommentUserFragment();
            mCommentUserFragment.setUserId(mUserId);
            mFragments.add(mCommentUserFragment);
            mTab_titles.add("评论");
        }

    }

    /**
     * Report and chat do nothing when the profile is the viewer's own. Opening the album waits
     * until mUser is loaded. Play-together only shows a toast.
     */
    @OnClick({R.id.back, R.id.send, R.id.report, R.id.chat, R.id.open_album, R.id.play_together, R.id.hi})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.send:
                swithSend();
                break;
            case R.id.report:
                if(mUserId!=AppUserUtil.getUser().getId()){
                    switchReport();
                }
                break;
            case R.id.chat:
                if(mUserId!=AppUserUtil.getUser().getId()){
                    gotoChatActivity();
                }
                break;
            case R.id.open_album:
                if(mUser!=null){
                    Intent intent = new Intent(this, UserAlbumActivity.class);
                    intent.putExtra("userId", mUser.getId());
                    goToActivity(intent, false);
                }
                break;
            case R.id.play_together:
                toast("暂未开放");
                break;
            case R.id.hi:
                switchSayHi();
                break;
        }
    }

    /**
     * The hi button is disabled for the duration of the send so repeated taps cannot queue extra
     * greetings. Both the failure and the success callback re-enable it and show a short toast.
     */
    private void switchSayHi() {
        mHi.setEnabled(false);
        mPresenter.sayHi(this,mUserId, new ChatViewImpl() {
            @Override
            public void onSendMessageFailed(String e) {
                mHi.setEnabled(true);
                ToastUtils.showToastSmall(UserHomeActivity.this, "打招呼失败", 1000);
                logd(e);
            }

            @Override
            public void onSendMessageSuccess(TIMMessage msg) {
                mHi.setEnabled(true);
                ToastUtils.showToastSmall(UserHomeActivity.this, "打招呼成功", 1000);
            }
        });
    }

    /**
     * Sends the trimmed comment text after converting it with NetManager.getUnicode. The field is
     * cleared and the keyboard hidden before the request goes out. The result arrives in
     * onCommentSucc or onCommentFailed.
     */
    private void swithSend() {
        String input = mInput.getText().toString().trim();
        mInput.getText().clear();
        closeKey();
        mPresenter.commentUser(mUserId,NetManager.getUnicode(input));
    }

    private void closeKey() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        // Hiding needs a window token from a focused view, so nothing happens when no view has
        // focus or the input method is inactive.
        if(inputMethodManager.isActive() && focus != null)  {
            inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Opens the report dialog only once the profile detail has loaded.
     */
    private void switchReport() {
        if(mUser!=null){
            BottomDialogManager.getInstance().report(getSupportFragmentManager(),mUserId,0);
        }
    }

    /**
     * Passes the loaded user's id, image and name to the chat screen.
     */
    private void gotoChatActivity() {
        User user = mUser;
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("userId",user.getId());
        intent.putExtra("photo",user.getImage());
        intent.putExtra("userName",user.getUserName());
        goToActivity(intent,false);
    }

    @Override
    public void onSuccess(User data) {
        // A null result is ignored and leaves mUser unchanged. Any exception thrown while filling
        // the views is caught and only logged, and mUser stays set.
        if(data!=null){
            mUser = data;
            try{
                refreshUi(data);
            }catch (Exception e){
                logd("页面已经销毁");
            }
        }
    }

    /**
     * Fills every profile view from the loaded user and starts the album request, whose results go
     * to onAlbumSucc or onAlbumFailed.
     */
    private void refreshUi(User user) {
        //加载相册
        mPresenter.loadUserAlbums(user.getId());
        //设置按钮状态
        mChat.setEnabled(true);
        mIvLike.setEnabled(true);
        //设置标题
        mTitle.setText(user.getUserName());
        //设置昵称
        mName.setText(user.getUserName());

        //设置标签
        List<Label> labelList = new ArrayList<>();
        // The first label combines a sex-specific prefix with the age computed from the birth
        // date. Sex 1 gets the blue background and any other value the pink one.
        if(user.getSex()==1){
            labelList.add(new Label("男"+ AppUserUtil.getAge(user.getDateBrith())+"岁",R.drawable.label_blue));
        }else{
            labelList.add(new Label("女"+ AppUserUtil.getAge(user.getDateBrith())+"岁",R.drawable.label_pink));
        }
        // The location label is added only when the location is non-empty, so the tag row holds
        // two or three labels.
        if(!TextUtils.isEmpty(user.getLocation())){
            labelList.add(new Label(user.getLocation(),R.drawable.label_yellow));
        }
        labelList.add(new Label(AppUserUtil.getAstro(user.getDateBrith()),R.drawable.label_lavender));
        mFlowlayout.setAdapter(new TagAdapter<Label>(labelList) {
            @Override
            public View getView(FlowLayout parent, int position, Label s) {
                View view = LayoutInflater.from(UserHomeActivity.this).inflate(R.layout.flow_item2, mFlowlayout, false);
                TextView tv = (TextView) view.findViewById(R.id.tv);
                tv.setBackgroundResource(s.drawableId);
                tv.setText(s.content);
                return view;
            }
        });
        //设置个人简介
        if(TextUtils.isEmpty(user.getSignature())){
            mIntroduction.setText("TA还没有个人介绍哦～");
        }else{
            mIntroduction.setText(user.getSignature());
        }
        //设置关注样式
        mIvLike.setChecked(user.isAttention());
        //设置vip样式
        int vipId;
        // Type 0 and type 1 map to their own badges, and any other type value falls through to the
        // super badge.
        if(user.getType()==0){
            vipId = R.mipmap.vip_normal;
        }else if(user.getType()==1){
            vipId = R.mipmap.vip_selected;
        }else{
            vipId = R.mipmap.vip_super;
        }
        mVipImage.setImageResource(vipId);

        List<Circle> circles = user.getCircles();
        mCircleFlowlayout.setAdapter(new TagAdapter<Circle>(circles) {
            @Override
            public View getView(FlowLayout parent, int position, Circle s) {
                View view = LayoutInflater.from(UserHomeActivity.this).inflate(R.layout.circle_tag_item, mCircleFlowlayout, false);
                TextView tv = (TextView) view.findViewById(R.id.title);
                tv.setText(s.getName());
                return view;
            }
        });

        // The click handler indexes the same circles list the adapter shows, so position matches
        // the tapped tag. It opens the circle page with the circle's id under "id".
        mCircleFlowlayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                Circle circle = circles.get(position);
                Intent intent = new Intent(UserHomeActivity.this, CircleHomeActivity2.class);
                intent.putExtra("id",circle.getId());
                goToActivity(intent,false);
                return true;
            }
        });

        //设置关注列表
        List<User.AttentionUser> attentionUser = user.getAttentionUser();
        // A null or empty list hides the whole section; otherwise each entry is copied into a User
        // holding only id and image for the adapter.
        if(attentionUser!=null&&attentionUser.size()>0){
            mAttentionUserLayout.setVisibility(View.VISIBLE);
            mAttentionUsers = new ArrayList<>();
            for (User.AttentionUser bean :
                    attentionUser) {
                User userBean = new User();
                userBean.setId(bean.getUserId());
                userBean.setImage(bean.getImage());
                mAttentionUsers.add(userBean);
            }
            mAttentionUserAdapter.setDataList(mAttentionUsers);
            // The "more" arrow appears once the list fills the row: 7 users shows it, 6 hides it.
            // INVISIBLE keeps its space in the layout.
            if(mAttentionUsers.size()>=mAttentionUserAdapter.getVisableCount()){
                mMoreAttentionUser.setVisibility(View.VISIBLE);
            }else{
                mMoreAttentionUser.setVisibility(View.INVISIBLE);
            }
            // The count shows the server's attention number, not the size of the list shown.
            mAttentionUserCount.setText(user.getAttentionNumber()+"人");
        }else{
            mAttentionUserLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onEvent(ImageView button, boolean buttonState) {
        mIvLike.setEnabled(false);
        mPresenter.attention(mUserId,buttonState);
    }

    @Override
    public void onEventAnimationEnd(ImageView button, boolean buttonState) {

    }

    @Override
    public void onEventAnimationStart(ImageView button, boolean buttonState) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        mAppbar.setExpanded(false,true);
        if(position==2){
            if(mUserId!=AppUserUtil.getUser().getId()){
                mBottomLayout.setVisibility(View.GONE);
                mCommentLayout.setVisibility(View.VISIBLE);
            }
        }else{
            if(mUserId!=AppUserUtil.getUser().getId()){
                if(mBottomLayout.getVisibility()!=View.VISIBLE){
                    mBottomLayout.setVisibility(View.VISIBLE);
                }
                if(mCommentLayout.getVisibility()!=View.GONE){
                    mCommentLayout.setVisibility(View.GONE);
                }
            }
            closeKey();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String input = mInput.getText().toString().trim();
        mSend.setEnabled(!TextUtils.isEmpty(input));
    }

    @Override
    public void onNetError(String e) {
        logd(e);
        //设置关注按钮
        mIvLike.setEnabled(true);
    }

    @Override
    public void onFailed(String e) {
        logd(e);
        //设置关注按钮
        mIvLike.setEnabled(true);
    }

    @Override
    public void onAttentionSuccess(boolean b) {
        //设置关注按钮
        mIvLike.setEnabled(true);
        Map<String,Object> map = new HashMap<>();
        map.put("userId",mUser.getId());
        map.put("attention",b);

        EventBus.getDefault().post(new MyEvent(24,map));

    }

    @Override
    public void onAttestSuccess(List<AttestResult> list) {
        if(list==null||list.size()==0){
            //隐藏认证栏
            mAttest.setVisibility(View.INVISIBLE);
            return;
        }
        // Types 0 to 3 select the name, video, job and degree icons. An icon is shown as selected
        // only when its status is 1, and other types are ignored.
        for (int i = 0; i < list.size(); i++) {
            AttestResult attestResult = list.get(i);
            switch (attestResult.getType()){
                case 0:
                    if(mAttestName!=null){
                        mAttestName.setSelected( attestResult.getStatus() == 1);
                    }
                    break;
                case 1:
                    if(mAttestVideo!=null){
                        mAttestVideo.setSelected( attestResult.getStatus() == 1);
                    }
                    break;
                case 2:
                    if(mAttestJob!=null){
                        mAttestJob.setSelected( attestResult.getStatus() == 1);
                    }
                    break;
                case 3:
                    if(mAttestDegree!=null){
                        mAttestDegree.setSelected( attestResult.getStatus() == 1);
                    }
                    break;
            }
        }
        if(list.size()>0){
            mAttest.setVisibility(View.VISIBLE);
        }else{
            mAttest.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAlbumSucc(PageInfo<Album> pageInfo) {
        List<String> images = new ArrayList<>();
        List<Album> list = pageInfo.getList();
        images.add("http://www.imagehost.example/" + mUser.getImage());
        if(list!=null&&list.size()!=0){
            for (int i = 0; i < list.size(); i++) {
                if(images.size()!=6){
                    images.add("http://www.imagehost.example/" + list.get(i).getImage());
                }
            }
        }
        if(mAlbumBanner!=null){
            mAlbumBanner.setImages(images);
            // With only the avatar there is nothing to rotate, so autoplay is turned off before
            // starting.
            if(images.size()==1){
                mAlbumBanner.isAutoPlay(false);
            }
            mAlbumBanner.start();
        }
    }

    @Override
    public void onAlbumFailed(String e) {
        if(mAlbumBanner!=null){
            List<String> images = new ArrayList<>();
            images.add("http://www.imagehost.example/" + mUser.getImage());
            mAlbumBanner.setImages(images);
            mAlbumBanner.isAutoPlay(false);
            mAlbumBanner.start();
        }
    }

    @Override
    public void onCommentSucc() {
        toast("评论成功");
        mCommentUserFragment.sendOneComment();
    }

    @Override
    public void onCommentFailed(String e) {
        logd(e);
        toast("评论失败");
    }

    /**
     * One profile tag: its text and the drawable used as its background in the tag row.
     */
    class Label{
        String content;
        int drawableId;

        public Label(String content, int drawableId) {
            this.content = content;
            this.drawableId = drawableId;
        }
    }
}
