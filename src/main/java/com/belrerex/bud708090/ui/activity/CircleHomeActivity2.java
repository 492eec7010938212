/*
 * Shows one circle's home screen, identified by the "id" intent extra, with a header of circle
 * details, a horizontal member strip and three tabbed pages: members, group chat and posts.
 * initView builds the pages and member list, then asks CircleHomePresenterImpl for the circle, and
 * onHomeSucc fills the header and stores the result in mCircle. Joining, leaving and sending chat
 * messages all check mCircle, so they do nothing, or refuse, until the circle has loaded. The
 * presenter reports join, exit and send results back through the CircleHomeView callbacks at the
 * bottom of the class.
 */
package com.belrerex.bud708090.ui.activity;

import android.content.Intent;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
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
import com.belrerex.bud708090.bean.Circle;
import com.belrerex.bud708090.bean.CircleProblem;
import com.belrerex.bud708090.bean.PageInfo;
import com.belrerex.bud708090.bean.User;
import com.belrerex.bud708090.events.MyEvent;
import com.belrerex.bud708090.net.NetManager;
import com.belrerex.bud708090.presenter.impl.CircleHomePresenterImpl;
import com.belrerex.bud708090.ui.fragment.CircleChatFragment;
import com.belrerex.bud708090.ui.fragment.CircleDynamicFragment;
import com.belrerex.bud708090.ui.fragment.CircleUserListFragment;
import com.belrerex.bud708090.view.CircleHomeView;
import com.belrerex.bud708090.widget.CenterDialog;
import com.belrerex.bud708090.widget.GlideRoundTransform;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.greenrobot.eventbus.EventBus;

@SuppressWarnings("ALL")
public class CircleHomeActivity2 extends BaseActivity implements CircleHomeView, CircleChatFragment.SendMessageListener {

    /**
     * Request code passed to the picture selector and matched again in onActivityResult.
     */
    private static final int OPEN_ALBUM = 0;

    @BindView(R.id.appbar)
    AppBarLayout mAppbar;
    @BindView(R.id.tool_bar)
    Toolbar mToolBar;
    @BindView(R.id.circlr_background)
    ImageView mCirclrBackground;
    @BindView(R.id.circle_image)
    ImageView mCircleImage;
    @BindView(R.id.back)
    ImageView mBack;
    @BindView(R.id.join)
    TextView mJoin;
    @BindView(R.id.circle_name)
    TextView mCircleName;
    @BindView(R.id.introduction)
    TextView mIntroduction;
    @BindView(R.id.user_name)
    TextView mUserName;
    @BindView(R.id.user_count)
    TextView mUserCount;
    @BindView(R.id.user_list)
    RecyclerView mUserList;
    @BindView(R.id.more_user)
    ImageView mMoreUser;
    @BindView(R.id.tab_layout)
    SmartTabLayout mTabLayout;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    private CircleUsersAdapter mUsersAdapter;
    /**
     * Falls back to -1 when the intent has no "id" extra, and that value is still sent to the
     * presenter and fragments.
     */
    private int mCircleId;
    private CircleHomePresenterImpl mPresenter;
    /**
     * Null until onHomeSucc runs, and replaced on every reload, such as the one after a successful
     * join.
     */
    private Circle mCircle;
    private EditText mQuestion;
    private EditText mEtAnswer1;
    private ImageView mImAnswer1;
    private EditText mEtAnswer2;
    private ImageView mImAnswer2;
    private EditText mEtAnswer3;
    private ImageView mImAnswer3;
    private TextView mConfirm1;
    private TextView mCancel;
    private TextView mTitle;
    /**
     * Recreated each time the question dialog opens, so the answer fields always point at the
     * newest dialog's views.
     */
    private CenterDialog mQuestioinDialog;
    private CenterDialog exitDialog;
    private ArrayList<BaseFragment> mFragments;
    private ArrayList<String> mTab_titles;
    private CircleUserListFragment mCircleUserListFragment;
    private CircleChatFragment mCircleChatFragment;
    private CircleDynamicFragment mCircleDynamicFragment;
    private MineFragmentAdapter mAdapter;

    @BindView(R.id.chat_layout)
    LinearLayout mChatLayout;
    @BindView(R.id.input)
    EditText mInput;
    @BindView(R.id.picture)
    ImageView mPicture;
    @BindView(R.id.send)
    ImageView mSend;

    /**
     * Selected answer choice from 1 to 3, or -1 when none is ticked; it is also the list index
     * used to read the chosen problem's id.
     */
    private int answer = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_circle_home2;
    }

    @Override
    protected void initView() {
        // The fragments and adapter must exist before the presenter request, because the callbacks
        // write into mUsersAdapter and the chat fragment.
        super.initView();
        Intent intent = getIntent();
        if (intent == null) {
            toast("该圈子不存在");
            onBackPressed();
        } else {
            mCircleId = intent.getIntExtra("id", -1);
            initFragments();
            initListView();
            mPresenter = new CircleHomePresenterImpl(this);
            mPresenter.getCircleHome(mCircleId);
        }
    }

    /**
     * Sets up the horizontal member strip and, once, sizes it and the toolbar from measured
     * values.
     */
    private void initListView() {
        mUsersAdapter = new CircleUsersAdapter(this);
        // Eleven avatars are meant to fit across the strip; onHomeSucc also compares the member
        // count with this value.
        mUsersAdapter.setVisableCount(11);
        mUserList.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed at once so the sizing runs only on the first draw, after the view has a
                // real width.
                mUserList.getViewTreeObserver().removeOnPreDrawListener(this);
                ViewGroup.LayoutParams params = mUserList.getLayoutParams();
                // A square cell height: for example, a width of 1100 px divided by 11 visible
                // avatars gives a strip 100 px tall.
                params.height = mUserList.getWidth() / mUsersAdapter.getVisableCount();
                mUserList.setLayoutParams(params);

                ViewGroup.LayoutParams layoutParams = mToolBar.getLayoutParams();
                // The toolbar height is the sum of four dimension resources, read in pixels for
                // the current screen density.
                layoutParams.height = getResources().getDimensionPixelSize(R.dimen.dp_42) + getResources().getDimensionPixelSize(R.dimen.dp_30) + getResources().getDimensionPixelSize(R.dimen.dp_24) + getResources().getDimensionPixelSize(R.dimen.status_height);
                mToolBar.setLayoutParams(layoutParams);

                // Returning true lets this first frame be drawn with the new sizes.
                return true;
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(CircleHomeActivity2.this, LinearLayoutManager.HORIZONTAL, false);
        mUserList.setLayoutManager(layoutManager);
        mUserList.setAdapter(mUsersAdapter);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mUsersAdapter.setOnItemViewClickListener(new CircleUsersAdapter.OnItemViewClickListener() {
            @Override
            public void onPhotoClick(User user) {
                // Tapping your own avatar does nothing; other users open their home page. The
                // stored id defaults to -1 when no user is saved.
                if (user.getId() != getSP("userId", -1)) {
                    Intent intent = new Intent(CircleHomeActivity2.this, UserHomeActivity.class);
                    intent.putExtra("userId", user.getId());
                    goToActivity(intent, false);
                }
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 1 is the chat fragment, so the text input bar shows only there; INVISIBLE
                // keeps its space in the layout.
                mChatLayout.setVisibility(position == 1 ? View.VISIBLE : View.INVISIBLE);
                // Collapses the header on every page change and hides the keyboard so it does not
                // stay open on a page without input.
                mAppbar.setExpanded(false, true);
                closeKey();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // The keyboard's send action does the same as the send button.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    switchSend();
                    closeKey();
                    handled = true;
                }
                return handled;
            }
        });
    }

    /**
     * Hides the soft keyboard only when a view has focus, since the window token comes from the
     * focused view.
     */
    private void closeKey() {
        InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if(inputMethodManager.isActive() && focus != null){
            inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken() , 0);
        }
    }

    /**
     * Page order fixes the tab positions: index 0 is the member list, 1 the chat and 2 the posts.
     * onPageSelected relies on this order.
     */
    private void initFragments() {
        mFragments = new ArrayList<>();
        mTab_titles = new ArrayList<>();
        // Each fragment is created and added only while its field is still null, so each tab is
        // added once.
        if (mCircleUserListFragment == null) {
            mCircleUserListFragment = new CircleUserListFragment();
            mCircleUserListFragment.setCircleId(mCircleId);
            mFragments.add(mCircleUserListFragment);
            mTab_titles.add("圈子");
        }
        if (mCircleChatFragment == null) {
            mCircleChatFragment = new CircleChatFragment();
            mCircleChatFragment.setSendMessageListener(this);
            mCircleChatFragment.setCircleId(mCircleId);
            mFragments.add(mCircleChatFragment);
            mTab_titles.add("圈子群聊");
        }
        if (mCircleDynamicFragment == null) {
            mCircleDynamicFragment = new CircleDynamicFragment();
            mCircleDynamicFragment.setCircleId(mCircleId);
            mFragments.add(mCircleDynamicFragment);
            mTab_titles.add("圈子动态");
        }
        mAdapter = new MineFragmentAdapter(getSupportFragmentManager());
        mAdapter.setFragments(mFragments, mTab_titles);
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setViewPager(mViewPager);
        // Keeps every page alive when off screen, so the chat fragment keeps its state while the
        // user looks at other tabs.
        mViewPager.setOffscreenPageLimit(mFragments.size());
    }

    @OnClick({R.id.back, R.id.send, R.id.join, R.id.picture})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.picture:
                switchSendImage();
                break;
            case R.id.send:
                switchSend();
                break;
            case R.id.join:
                switchJoin();
                break;
        }
    }

    /**
     * Opens the gallery for a single image, with the camera allowed and GIFs excluded, and
     * compresses the pick into the app's files directory.
     */
    private void switchSendImage() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .imageSpanCount(3)
                .compress(true)
                .withAspectRatio(1, 1)
                .isGif(false)
                .isCamera(true)
                .compressSavePath(getFilesDir().getPath())
                .forResult(OPEN_ALBUM);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && resultCode == RESULT_OK && requestCode == OPEN_ALBUM) {
            List<LocalMedia> resultLists = PictureSelector.obtainMultipleResult(data);
            // Only the first result is used; the selector was limited to one image, and its
            // compressed path is what the chat fragment sends.
            LocalMedia media = resultLists.get(0);
            mCircleChatFragment.sendImageMessage(media.getCompressPath());
        }
    }

    /**
     * Sends the trimmed input text as a chat message. Empty input is ignored without a message,
     * and non-members get a toast. The text goes through NetManager.getUnicode before sending.
     */
    private void switchSend() {
        if (mCircleChatFragment != null) {
            String input = mInput.getText().toString().trim();
            if (!TextUtils.isEmpty(input)) {
                if (mCircle != null && mCircle.isJoin()) {
                    mCircleChatFragment.sendTextMessage(NetManager.getUnicode(input));
                } else {
                    toast("您还未加入圈子");
                }
            }
        }
    }

    /**
     * If the user is already a member, the button asks to leave. Otherwise, a circle with problems
     * opens the question dialog, and one without joins at once with a null answer. Nothing happens
     * before the circle has loaded.
     */
    private void switchJoin() {
        if (mCircle != null && mCircle.isJoin()) {
            showExitCircleDialog();
        } else {
            if (mCircle != null) {
                List<CircleProblem> circleProblems = mCircle.getCircleProblems();
                if (circleProblems != null && circleProblems.size() > 0) {
                    logd("加载该群需要回答问题");
                    showQuestionDialog();
                } else {
                    logd("加载该群不需要回答问题");
                    mPresenter.joinCircle(mCircleId, null);
                }
            }
        }
    }

    /**
     * 验证问题相关控件
     */
    private void showQuestionDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.creat_question_layout, null);
        bindQuestionView(view);
        mQuestioinDialog = new CenterDialog(this, view);
        mQuestioinDialog.show();
    }

    /**
     * Fills the dialog from the circle's problems list: index 0 is the question and indexes 1 to 3
     * are the three answer choices. All fields are read-only, so only the tick icons can be
     * tapped.
     */
    private void bindQuestionView(View view) {
        mQuestion = (EditText) view.findViewById(R.id.question);
        mEtAnswer1 = (EditText) view.findViewById(R.id.et_answer1);
        mImAnswer1 = (ImageView) view.findViewById(R.id.im_answer1);
        mEtAnswer2 = (EditText) view.findViewById(R.id.et_answer2);
        mImAnswer2 = (ImageView) view.findViewById(R.id.im_answer2);
        mEtAnswer3 = (EditText) view.findViewById(R.id.et_answer3);
        mImAnswer3 = (ImageView) view.findViewById(R.id.im_answer3);
        mConfirm1 = (TextView) view.findViewById(R.id.confirm);
        mCancel = (TextView) view.findViewById(R.id.cancel);
        mTitle = (TextView) view.findViewById(R.id.title);
        // Reads indexes 0 to 3 directly, so this expects at least four entries whenever switchJoin
        // opens the dialog.
        List<CircleProblem> circleProblems = mCircle.getCircleProblems();
        mTitle.setText("验证问题:");
        mQuestion.setText(circleProblems.get(0).getContent());
        mEtAnswer1.setText(circleProblems.get(1).getContent());
        mEtAnswer2.setText(circleProblems.get(2).getContent());
        mEtAnswer3.setText(circleProblems.get(3).getContent());
        mQuestion.setEnabled(false);
        mEtAnswer1.setEnabled(false);
        mEtAnswer2.setEnabled(false);
        mEtAnswer3.setEnabled(false);
        mImAnswer1.setOnClickListener(questionClickListener);
        mImAnswer2.setOnClickListener(questionClickListener);
        mImAnswer3.setOnClickListener(questionClickListener);
        mConfirm1.setOnClickListener(questionClickListener);
        mCancel.setOnClickListener(questionClickListener);

    }

    /**
     * The three tick icons act as a single choice: tapping one selects it and clears the others,
     * and tapping the selected one again clears it and resets answer to -1.
     */
    private View.OnClickListener questionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.im_answer1:
                    if (!mImAnswer1.isSelected()) {
                        mImAnswer1.setSelected(true);
                        answer = 1;
                    } else {
                        mImAnswer1.setSelected(false);
                        answer = -1;
                    }
                    if (mImAnswer2.isSelected()) {
                        mImAnswer2.setSelected(false);
                    }
                    if (mImAnswer3.isSelected()) {
                        mImAnswer3.setSelected(false);
                    }
                    break;
                case R.id.im_answer2:
                    if (mImAnswer1.isSelected()) {
                        mImAnswer1.setSelected(false);
                    }
                    if (!mImAnswer2.isSelected()) {
                        mImAnswer2.setSelected(true);
                        answer = 2;
                    } else {
                        mImAnswer2.setSelected(false);
                        answer = -1;
                    }
                    if (mImAnswer3.isSelected()) {
                        mImAnswer3.setSelected(false);
                    }
                    break;
                case R.id.im_answer3:
                    if (mImAnswer1.isSelected()) {
                        mImAnswer1.setSelected(false);
                    }
                    if (mImAnswer2.isSelected()) {
                        mImAnswer2.setSelected(false);
                    }
                    if (!mImAnswer3.isSelected()) {
                        mImAnswer3.setSelected(true);
                        answer = 3;
                    } else {
                        mImAnswer3.setSelected(false);
                        answer = -1;
                    }
                    break;
                case R.id.confirm:
                    if (answer > 0) {
                        // answer is used directly as the list index, so ticking choice 2 sends the
                        // id of problems.get(2), the same entry shown in the second answer field.
                        long id = mCircle.getCircleProblems().get(answer).getId();
                        mQuestioinDialog.dismiss();
                        mPresenter.joinCircle(mCircleId, (int) id);
                    } else {
                        toast("请勾选正确答案");
                    }
                    break;
                case R.id.cancel:
                    mQuestioinDialog.dismiss();
                    break;
            }
        }
    };

    /**
     * Confirms leaving the circle in a centered dialog; the extra 0.6f argument is passed to
     * CenterDialog.
     */
    private void showExitCircleDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.creat_chat_dialog, null);
        bindCreatView(view);
        exitDialog = new CenterDialog(this, view, 0.6f);
        exitDialog.show();
    }

    private void bindCreatView(View view) {
        TextView message = (TextView) view.findViewById(R.id.message);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        TextView confirm = (TextView) view.findViewById(R.id.confirm);

        message.setText("你确定退出该圈子吗?");
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.confirm:
                        // Dismisses at once without waiting for the result; onExitSucc or
                        // onExitFailed reports the outcome.
                        mPresenter.exitCircle(mCircleId);
                        exitDialog.dismiss();
                        break;
                    case R.id.cancel:
                        exitDialog.dismiss();
                        break;
                }
            }
        };
        cancel.setOnClickListener(clickListener);
        confirm.setOnClickListener(clickListener);
    }

    /**
     * Presenter callback with the loaded circle. A null circle closes the screen. Otherwise the
     * header, join button and member strip are refreshed.
     */
    @Override
    public void onHomeSucc(Circle circle) {
        if (circle == null) {
            toast("圈子不存在!");
            onBackPressed();
        } else {
            mCircle = circle;
            // The join button is hidden when the circle's user name equals the name stored in
            // preferences, and shown otherwise.
            if (TextUtils.equals(mCircle.getUserName(), getSP("userName", ""))) {
                mJoin.setVisibility(View.INVISIBLE);
            } else {
                mJoin.setVisibility(View.VISIBLE);
            }
            // The same logo is loaded twice: blurred with radius 25 as the header background, and
            // with corner radius 4 for the circle icon.
            Glide.with(this).load("http://www.circles.example/" + mCircle.getLogo()).apply(RequestOptions.bitmapTransform(new BlurTransformation(25))).into(mCirclrBackground);
            Glide.with(this).load("http://www.circles.example/" + mCircle.getLogo()).apply(RequestOptions.bitmapTransform(new GlideRoundTransform(this, 4))).into(mCircleImage);
            mJoin.setText(circle.isJoin() ? "已加入" : "+加入");
            mCircleName.setText(mCircle.getName());
            mIntroduction.setText(mCircle.getBrief());
            mUserName.setText(mCircle.getUserName());
            // Concatenating with an empty string turns the number into text, so setText does not
            // treat it as a resource id.
            mUserCount.setText("" + mCircle.getNumber());
            List<User> users = mCircle.getUser();
            if (users != null && users.size() > 0) {
                mUsersAdapter.setDataList(users);
                int visableCount = mUsersAdapter.getVisableCount();
                // The "more" icon appears only when members overflow the strip, for example 12
                // members against 11 visible slots. An empty or null list leaves the adapter
                // unchanged.
                mMoreUser.setVisibility(users.size() > visableCount ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    @Override
    public void onFailed(String e) {
        logd(e);
    }

    @Override
    public void onCircleUsersSucc(PageInfo<User> info, boolean loadMore) {

    }

    /**
     * Code 0 means the join succeeded; the circle is reloaded so mCircle.isJoin and the button
     * text change to the joined state. Any other code shows the returned message.
     */
    @Override
    public void onJoinSucc(int code, String s) {
        if (code == 0) {
            toast("加入成功");
            mPresenter.getCircleHome(mCircleId);
        } else {
            toast(s);
        }
    }

    @Override
    public void onExitFailed(String e) {
        toast(e);
    }

    /**
     * Posts event 34 with the circle id to the default EventBus so other screens can react, then
     * leaves this screen.
     */
    @Override
    public void onExitSucc() {
        toast("退出成功");
        Map<String, Object> map = new HashMap<>();
        map.put("id", mCircleId);
        EventBus.getDefault().post(new MyEvent(34, map));
        onBackPressed();
    }

    @Override
    public void onSendSuccess() {
        // Re-enables the send button and clears the typed text. The null checks guard against the
        // bound views being missing when the callback arrives.
        if (mSend != null) {
            mSend.setEnabled(true);
        }
        if (mInput != null) {
            mInput.getText().clear();
        }
    }

    @Override
    public void onSendFailed() {
        // Keeps the typed text after a failure so it can be sent again.
        if (mSend != null) {
            mSend.setEnabled(true);
        }
    }
}
