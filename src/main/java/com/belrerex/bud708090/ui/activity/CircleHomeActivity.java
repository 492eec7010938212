/*
 * Shows one circle's home screen. The header and a horizontal member strip come from the circle
 * record, and a vertical list is filled page by page with circle users and extended when scrolling
 * reaches its end. initView reads the circle id from the launching intent, builds both lists, then
 * asks the presenter for the circle record and the first user page. Results return through the
 * CircleHomeView callbacks. The loaded Circle in mCircle decides whether the join button opens an
 * exit confirmation, opens a multiple-choice verification dialog or joins directly. Paging state
 * is shared by the scroll listener and the user-page callbacks.
 */
package com.belrerex.bud708090.ui.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.belrerex.bud708090.R;
import com.belrerex.bud708090.adapter.CircleAdapter;
import com.belrerex.bud708090.adapter.CircleUsersAdapter;
import com.belrerex.bud708090.base.BaseActivity;
import com.belrerex.bud708090.bean.Circle;
import com.belrerex.bud708090.bean.CircleProblem;
import com.belrerex.bud708090.bean.PageInfo;
import com.belrerex.bud708090.bean.User;
import com.belrerex.bud708090.events.MyEvent;
import com.belrerex.bud708090.presenter.impl.CircleHomePresenterImpl;
import com.belrerex.bud708090.presenter.interf.CircleHomePresenter;
import com.belrerex.bud708090.view.CircleHomeView;
import com.belrerex.bud708090.widget.CenterDialog;
import com.belrerex.bud708090.widget.GlideRoundTransform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.greenrobot.eventbus.EventBus;

public class CircleHomeActivity extends BaseActivity implements CircleHomeView {
    @BindView(R.id.back)
    ImageView mBack;
    @BindView(R.id.join)
    TextView mJoin;
    @BindView(R.id.circlr_background)
    ImageView mCirclrBackground;
    @BindView(R.id.circle_image)
    ImageView mCircleImage;
    @BindView(R.id.introduction)
    TextView mIntroduction;
    @BindView(R.id.user_name)
    TextView mUserName;
    @BindView(R.id.user_count)
    TextView mUserCount;
    @BindView(R.id.circle_name)
    TextView mCircleName;
    @BindView(R.id.user_list)
    RecyclerView mUserList;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.more_user)
    ImageView mMoreUser;

    /**
     * Holds the same users, in the same order, as the rows in mAdapter, so a row position reported
     * by the adapter can be used as an index here.
     */
    private List<User> mUserDataList=new ArrayList<>();
    private int mCircleId;
    private Circle mCircle;
    private CircleHomePresenter mPresenter;
    private CircleAdapter mAdapter;
    private CircleUsersAdapter mUsersAdapter;
    /**
     * Page number to request next, taken from the most recent PageInfo.
     */
    private int mNextPage;
    /**
     * Set while a load-more request is in flight; onCircleUsersSucc or onFailed clears it.
     */
    private boolean isLoadMore=false;
    private boolean mHasNextPage;
    private LinearLayoutManager manager;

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
    private CenterDialog mQuestioinDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_circle_home;
    }

    @Override
    protected void initView() {
        super.initView();

        Intent intent=getIntent();
        // Without a launching intent there is no circle id to load, so the screen closes instead.
        if(intent==null){
            toast("该圈子不存在");
            onBackPressed();
        }else {
            // -1 is used when no id extra was supplied, and the requests below are still sent with
            // it.
            mCircleId = intent.getIntExtra("id", -1);
            initListView();
            mPresenter=new CircleHomePresenterImpl(this);
            mPresenter.getCircleHome(mCircleId);
            // Page 0 with loadMore false makes onCircleUsersSucc replace the list rather than
            // append to it.
            mPresenter.getCircleUsers(mCircleId,0,false);
        }
    }

    private void initListView() {
        mUsersAdapter = new CircleUsersAdapter(this);
        // Eleven slots fit across the strip, and the same count later decides whether the
        // more-members indicator is shown.
        mUsersAdapter.setVisableCount(11);
        mUserList.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing the listener first makes the height change run only once, on the first
                // frame after layout, when the strip's width is known.
                mUserList.getViewTreeObserver().removeOnPreDrawListener(this);
                ViewGroup.LayoutParams params = mUserList.getLayoutParams();
                // The strip's height becomes one visible slot's width, e.g. a width of 1100 px
                // gives a height of 100 px.
                params.height = mUserList.getWidth() / mUsersAdapter.getVisableCount();
                mUserList.setLayoutParams(params);
                return true;
            }
        });
        mUserList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mUserList.setAdapter(mUsersAdapter);

        manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);

        mAdapter = new CircleAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mUsersAdapter.setOnItemViewClickListener(new CircleUsersAdapter.OnItemViewClickListener() {
            @Override
            public void onPhotoClick(User user) {
                Intent intent = new Intent(CircleHomeActivity.this, UserHomeActivity.class);
                intent.putExtra("userId", user.getId());
                goToActivity(intent, false);
            }
        });

        mAdapter.setOnItemViewClickListener(new CircleAdapter.OnItemViewClickListener() {
            @Override
            public void onPhotoClick(int position) {
                // The position comes from the vertical list, so it indexes the paged users in
                // mUserDataList, not the member strip.
                User user = mUserDataList.get(position);
                Intent intent = new Intent(CircleHomeActivity.this, UserHomeActivity.class);
                intent.putExtra("userId", user.getId());
                goToActivity(intent, false);
            }

            @Override
            public void onCircleClick(Circle circle) {
                // Tapping the circle already on screen does nothing; any other circle opens in
                // CircleHomeActivity2.
                if (circle.getId() == mCircleId)
                    return;
                Intent intent=new Intent(CircleHomeActivity.this, CircleHomeActivity2.class);
                intent.putExtra("id",circle.getId());
                goToActivity(intent,false);
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Image loading is paused while the list moves and resumed when it settles.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Glide.with(CircleHomeActivity.this).resumeRequests();
                    int position = manager.findLastVisibleItemPosition();
                    // With 20 users loaded, a last visible position of 19 requests mNextPage. The
                    // guard stops repeat requests until the previous one finishes, and no request
                    // is sent once the last page has arrived.
                    if (position >= mUserDataList.size() - 1 && mHasNextPage && !isLoadMore) {
                        isLoadMore = true;
                        mPresenter.getCircleUsers(mCircleId, mNextPage, true);
                    }
                } else {
                    Glide.with(CircleHomeActivity.this).pauseRequests();
                }
            }
        });
    }

    @OnClick({R.id.back, R.id.join, R.id.user_count})
    public void onClick(View view) {
        // Only the back and join views are acted on here.
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.join:
                switchJoin();
                break;
        }
    }

    private void switchJoin() {
        // Nothing happens until onHomeSucc has stored mCircle.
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
                    // With no verification entries the circle is joined directly, passing null in
                    // place of an answer id.
                    mPresenter.joinCircle(mCircleId, null);
                }
            }
        }
    }

    /**
     * Recreated on each exit request, and the shared button listener dismisses whichever instance
     * was shown last.
     */
    private CenterDialog exitDialog;

    private void showExitCircleDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.creat_chat_dialog, null);
        bindCreatView(view);
        exitDialog = new CenterDialog(this, view, 0.6f);
        exitDialog.show();
    }

    /**
     * Sets the confirmation message and routes both buttons through one listener. Confirming asks
     * the presenter to leave, and the outcome arrives later in onExitSucc or onExitFailed.
     */
    private void bindCreatView(View view) {
        TextView message = (TextView) view.findViewById(R.id.message);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        TextView confirm = (TextView) view.findViewById(R.id.confirm);
        message.setText("你确定退出该圈子吗?");

        View.OnClickListener clickListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.confirm:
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
     * -1 means no option is ticked, and 1 to 3 name the ticked option.
     */
    private int answer=-1;
    private void showQuestionDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.creat_question_layout, null);
        bindQuestionView(view);
        mQuestioinDialog = new CenterDialog(this, view);
        mQuestioinDialog.show();
    }

    /**
     * Reads indexes 0 to 3 of the problem list, so at least four entries are required. The text
     * fields are disabled so the dialog only displays them.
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

        // first entry is the question, the following three are the answer options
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
     * Works like a radio group over three image toggles: ticking one clears the other two, and
     * tapping the ticked one again clears it and resets answer to -1.
     */
    private View.OnClickListener questionClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.im_answer1:
                    if (!mImAnswer1.isSelected()) {
                        mImAnswer1.setSelected(true);
                        answer=1;
                    }else {
                        mImAnswer1.setSelected(false);
                        answer=-1;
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
                        answer=2;
                    }else {
                        mImAnswer2.setSelected(false);
                        answer=-1;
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
                        answer=3;
                    }else {
                        mImAnswer3.setSelected(false);
                        answer=-1;
                    }
                    break;
                case R.id.confirm:
                    // A positive answer means an option is ticked; otherwise a toast asks for a
                    // choice and the dialog stays open.
                    if (answer>0) {
                        // answer indexes the options directly, since entry 0 is the question
                        long problemId=mCircle.getCircleProblems().get(answer).getId();
                        mQuestioinDialog.dismiss();
                        // The chosen entry's id is narrowed from long to int for the presenter;
                        // for answer 2 it is the id at index 2, the second option.
                        mPresenter.joinCircle(mCircleId, (int) problemId);
                    }else {
                        toast("请勾选正确答案");
                    }
                    break;
                case R.id.cancel:
                    mQuestioinDialog.dismiss();
                    break;
            }
        }
    };

    @Override
    public void onHomeSucc(Circle circle) {
        // A null record means the circle could not be loaded, so the screen closes.
        if(circle==null){
            toast("圈子不存在!");
            onBackPressed();
        }else {
            mCircle = circle;
            // The join button is hidden when the circle's user name equals the userName stored in
            // preferences.
            if(TextUtils.equals(mCircle.getUserName(),getSP("userName",""))){
                mJoin.setVisibility(View.INVISIBLE);
            }else {
                mJoin.setVisibility(View.VISIBLE);
            }
            // The same logo is loaded twice: blurred with radius 25 for the background, and with
            // rounded corners of 4 for the foreground image.
            Glide.with(this)
                    .load("http://www.app-host.example/"+mCircle.getLogo())
                    .apply(RequestOptions.bitmapTransform(new BlurTransformation(25)))
                    .into(mCirclrBackground);
            Glide.with(this)
                    .load("http://www.app-host.example/" + mCircle.getLogo())
                    .apply(RequestOptions.bitmapTransform(new GlideRoundTransform(this,4)))
                    .into(mCircleImage);
            // The label reflects the membership flag of this freshly loaded record, which is why
            // joining reloads the circle.
            mJoin.setText(circle.isJoin() ? "已加入" : "+加入");
            mCircleName.setText(mCircle.getName());
            mIntroduction.setText(mCircle.getBrief());
            mUserName.setText(mCircle.getUserName());
            mUserCount.setText("" + mCircle.getNumber());

            List<User> users = mCircle.getUser();
            // An empty or missing member list leaves the strip's earlier contents in place. The
            // more indicator appears only when members outnumber the slots, e.g. 12 members
            // against 11.
            if (users != null && users.size() > 0) {
                mUsersAdapter.setDataList(users);
                int visableCount = mUsersAdapter.getVisableCount();
                mMoreUser.setVisibility(users.size() > visableCount ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    @Override
    public void onFailed(String e) {
        logd(e);
        // Clearing the guard lets the next idle scroll retry the page that failed.
        isLoadMore=false;
    }

    @Override
    public void onCircleUsersSucc(PageInfo<User> info, boolean loadMore) {
        logd("有数据"+mCircleId);
        // Paging state is stored before the list changes, so the next idle scroll sees the new
        // page number.
        mHasNextPage=info.isHasNextPage();
        mNextPage=info.getNextPage();
        // A load-more page is appended to both the local list and the adapter. A first page clears
        // the local list and hands it to the adapter as the full contents.
        if(loadMore){
            isLoadMore=false;
            mUserDataList.addAll(info.getList());
            mAdapter.setMoreDataList(info.getList());
        }else {
            mUserDataList.clear();
            mUserDataList.addAll(info.getList());
            mAdapter.setDataList(mUserDataList);
        }
    }

    @Override
    public void onJoinSucc(int code,String s) {
        // Code 0 means the join succeeded, and the circle record and first user page are reloaded
        // so the button text and lists show the new membership. Any other code shows the returned
        // message.
        if(code==0) {
            toast("加入成功");
            mPresenter.getCircleHome(mCircleId);
            mPresenter.getCircleUsers(mCircleId,0,false);
        }else {
            toast(s);
        }
    }

    @Override
    public void onExitFailed(String e) {
        toast(e);
    }

    @Override
    public void onExitSucc() {
        toast("退出成功");

        Map<String,Object> map=new HashMap<>();
        map.put("id",mCircleId);
        // Posts an event of type 34 carrying the left circle's id for subscribers elsewhere,
        // before this screen closes.
        EventBus.getDefault().post(new MyEvent(34,map));

        onBackPressed();
    }
}
