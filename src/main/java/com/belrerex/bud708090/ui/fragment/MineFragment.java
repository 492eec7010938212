/*
 * Shows the signed-in user's profile page: avatar, name, signature, a membership badge and tag
 * labels, above three tabbed child pages in a ViewPager. Most of the displayed values are read
 * from stored preferences in refreshUi, which runs on every resume and every hide or show. Each
 * clickable entry opens its own activity through goTo, or posts an EventBus event. The two
 * presenters report back through the MineView and InfoEditerView callbacks at the end, which
 * re-enable the signature control or open the editor.
 */
package com.belrerex.bud708090.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.belrerex.bud708090.R;
import com.belrerex.bud708090.adapter.MineFragmentAdapter;
import com.belrerex.bud708090.base.BaseFragment;
import com.belrerex.bud708090.bean.AttestResult;
import com.belrerex.bud708090.bean.MateSelection;
import com.belrerex.bud708090.bean.User;
import com.belrerex.bud708090.bean.UserStatus;
import com.belrerex.bud708090.events.MyEvent;
import com.belrerex.bud708090.presenter.impl.InfoEditerPresenterImpl;
import com.belrerex.bud708090.presenter.impl.MinePresenterImpl;
import com.belrerex.bud708090.presenter.interf.MinePresenter;
import com.belrerex.bud708090.ui.activity.AlbumActivity;
import com.belrerex.bud708090.ui.activity.AttestActivity;
import com.belrerex.bud708090.ui.activity.GiftActivity;
import com.belrerex.bud708090.ui.activity.ILikeActicity2;
import com.belrerex.bud708090.ui.activity.InfoEditerActivity2;
import com.belrerex.bud708090.ui.activity.MyCircleActivity;
import com.belrerex.bud708090.ui.activity.PhotoListActivity;
import com.belrerex.bud708090.ui.activity.SettingActivity;
import com.belrerex.bud708090.ui.activity.UserHomeActivity;
import com.belrerex.bud708090.ui.activity.WalletActivity;
import com.belrerex.bud708090.utils.AppUserUtil;
import com.belrerex.bud708090.utils.DialogUtils;
import com.belrerex.bud708090.view.InfoEditerView;
import com.belrerex.bud708090.view.MineView;
import com.belrerex.bud708090.widget.GlideCircleTransform;
import com.belrerex.bud708090.widget.MarqueTextView;
import com.belrerex.bud708090.widget.SideViewPager;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MineFragment extends BaseFragment implements MineView, InfoEditerView {

    @BindView(R.id.photo)
    ImageView mPhoto;
    @BindView(R.id.edit_info)
    ImageView mEditInfo;
    @BindView(R.id.name)
    MarqueTextView mName;
    @BindView(R.id.flowlayout)
    TagFlowLayout mFlowlayout;
    @BindView(R.id.edit_signatur)
    TextView mEditSignatur;
    @BindView(R.id.singatur)
    TextView mSingatur;
    @BindView(R.id.album)
    RelativeLayout mAlbum;
    @BindView(R.id.wallet)
    RelativeLayout mWallet;
    @BindView(R.id.attest)
    RelativeLayout mAttest;
    @BindView(R.id.i_like)
    RelativeLayout mILike;
    @BindView(R.id.gift)
    RelativeLayout mGift;
    @BindView(R.id.my_circle)
    RelativeLayout mMyCircle;
    @BindView(R.id.tab_layout)
    SmartTabLayout mTabLayout;
    @BindView(R.id.tool_bar)
    Toolbar mToolBar;
    @BindView(R.id.view_pager)
    SideViewPager mViewPager;
    @BindView(R.id.vip)
    ImageView mVip;
    @BindView(R.id.my_cover)
    TextView mMyCover;
    @BindView(R.id.my_home)
    TextView mMyHome;

    /**
     * Both presenters are given this fragment as their view, so their results arrive in the
     * callback methods below.
     */
    private MinePresenter mPresenter;

    private InfoEditerPresenterImpl mEditerPresenter;

    /**
     * Kept index-aligned with mFragments: the title at index i labels the page at index i.
     */
    private ArrayList<String> mTab_titles;

    private MineFragmentAdapter mAdapter;

    private ArrayList<BaseFragment> mFragments;

    private InfoFragment mInfoFragment;

    /**
     * Kept as a field so that onHiddenChanged can stop its playback.
     */
    private DynamicFragment mDynamicFragment;

    private CommentUserFragment mCommentUserFragment;


    @Override
    protected int getLayout() {
        return R.layout.fragment_mine3;
    }

    /**
     * initFragments runs first and needs the bound view pager and tab layout, so the views must
     * already be bound.
     */
    @Override
    protected void initView() {
        super.initView();
        initFragments();
        mPresenter = new MinePresenterImpl(this);
        mEditerPresenter = new InfoEditerPresenterImpl(this);
    }

    /**
     * Refreshing here picks up changes saved to preferences while another screen was open, such as
     * a new name or avatar.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshUi();
    }

    /**
     * Each id is routed to a helper that starts an activity. The local_video id instead posts
     * MyEvent(5) on the default EventBus for a subscriber elsewhere to handle.
     */
    @OnClick({R.id.photo, R.id.my_cover,R.id.vip, R.id.edit_info, R.id.my_home,R.id.edit_signatur, R.id.my_circle, R.id.album, R.id.wallet, R.id.attest, R.id.i_like, R.id.gift, R.id.local_video})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.photo:
                switchPhoto();
                break;
            case R.id.gift:
                switchGift();
                break;
            case R.id.attest:
                switchAttest();
                break;
            case R.id.edit_signatur:
                switchSignatur();
                break;
            case R.id.edit_info:
                switchSetting();
                break;
            case R.id.my_cover:
                showMyCoverDialog();
                break;
            case R.id.my_home:
                switchMyHome();
                break;
            case R.id.album:
                switchAlbum();
                break;
            case R.id.wallet:
                switchWallet();
                break;
            case R.id.i_like:
                switchIlike();
                break;
            case R.id.my_circle:
                switchCircle();
                break;
            case R.id.local_video:
                EventBus.getDefault().post(new MyEvent(5));
                break;
        }
    }

    /**
     * Opens the photo viewer on a one-item list holding the user's image path appended to the
     * server base, with position 0 selecting that image, then swaps in a fade transition. The
     * transition casts getContext to Activity, so the fragment must be attached to an Activity.
     */
    private void switchPhoto() {
        Intent intent = new Intent(getActivity(), PhotoListActivity.class);
        ArrayList<String> images = new ArrayList<>();
        images.add("http://www.app-server.example/" + AppUserUtil.getUser().getImage());
        intent.putStringArrayListExtra("data", images);
        intent.putExtra("position", 0);
        startActivity(intent);
        ((Activity) getContext()).overridePendingTransition(R.anim.anim_fade_forword_enter, R.anim.anim_fade_forword_exit);
    }

    /**
     * Passes the signed-in user's own id, so the home page shows this user.
     */
    private void switchMyHome() {
        Intent intent = new Intent(getActivity(), UserHomeActivity.class);
        intent.putExtra("userId", AppUserUtil.getUser().getId());
        goTo(intent);
    }


    private void showMyCoverDialog() {
        DialogUtils.showCoverDialog(AppUserUtil.getUser(), getActivity());
    }

    private void switchCircle() {
        Intent intent = new Intent(getActivity(), MyCircleActivity.class);
        goTo(intent);
    }

    private void switchAlbum() {
        Intent intent = new Intent(getActivity(), AlbumActivity.class);
        goTo(intent);
    }


    private void switchSignatur() {
        Intent intent = new Intent(getActivity(), InfoEditerActivity2.class);
        goTo(intent);
    }

    private void switchGift() {
        Intent intent = new Intent(getActivity(), GiftActivity.class);
        goTo(intent);
    }

    private void switchWallet() {
        Intent intent = new Intent(getActivity(), WalletActivity.class);
        goTo(intent);
    }

    private void switchIlike() {
        Intent intent = new Intent(getActivity(), ILikeActicity2.class);
        goTo(intent);
    }

    private void switchAttest() {
        Intent intent = new Intent(getActivity(), AttestActivity.class);
        goTo(intent);
    }

    private void switchSetting() {
        Intent intent = new Intent(getActivity(), SettingActivity.class);
        goTo(intent);
    }

    /**
     * One tag in the flow layout: its text and the drawable used as its background.
     */
    class Label {
        String content;
        int drawableId;

        public Label(String content, int drawableId) {
            this.content = content;
            this.drawableId = drawableId;
        }
    }


    /**
     * A fragment and its title are added in the same branch, which keeps the two lists aligned.
     * For example, index 1 holds DynamicFragment and the second title. A fragment whose field is
     * already set is neither created again nor added.
     */
    private void initFragments() {
        mFragments = new ArrayList<>();
        mTab_titles = new ArrayList<>();

        if (mInfoFragment == null) {
            mInfoFragment = new InfoFragment();
            mFragments.add(mInfoFragment);
            mTab_titles.add("资料");
        }
        if (mDynamicFragment == null) {
            mDynamicFragment = new DynamicFragment();
            // The user id comes from preferences and is -1 when none is stored; the same value
            // goes to CommentUserFragment.
            mDynamicFragment.setUserId(getSP("userId", -1));
            mFragments.add(mDynamicFragment);
            mTab_titles.add("动态");
        }
        if (mCommentUserFragment == null) {
            mCommentUserFragment = new CommentUserFragment();
            mCommentUserFragment.setUserId(getSP("userId", -1));
            mFragments.add(mCommentUserFragment);
            mTab_titles.add("评论");
        }
        // Uses the child fragment manager, so the pages belong to this fragment and not to the
        // activity.
        mAdapter = new MineFragmentAdapter(getChildFragmentManager());
        mAdapter.setFragments(mFragments, mTab_titles);
        mViewPager.setAdapter(mAdapter);
        // Must follow setAdapter, because SmartTabLayout builds its tabs from the pager's adapter.
        mTabLayout.setViewPager(mViewPager);
    }


    /**
     * Head, name and signature are read from preferences, with an empty string when a key is
     * absent. The userType value selects the badge: 0 gives normal, 1 gives selected, 2 gives
     * super, and any other value (for example 5) also gives normal.
     */
    private void refreshUi() {
        User user = AppUserUtil.getUser();

        // The circular transform crops the avatar to a circle before it is shown.
        Glide.with(this)
                .load("http://www.app-server.example/" + getSP(getActivity(), "userHead", ""))
                .apply(RequestOptions.bitmapTransform(new GlideCircleTransform(getActivity())))
                .into(mPhoto);
        mName.setText(getSP(getActivity(), "userName", ""));
        mSingatur.setText(getSP(getActivity(), "userSign", ""));
        mEditSignatur.setVisibility(View.VISIBLE);
        int u_type = getSP("userType", 0);
        final int vipId;
        if (u_type == 0) {
            vipId = R.mipmap.vip_normal;
        } else if (u_type == 1) {
            vipId = R.mipmap.vip_selected;
        } else if (u_type == 2) {
            vipId = R.mipmap.vip_super;
        } else {
            vipId = R.mipmap.vip_normal;
        }
        mVip.setImageResource(vipId);

        // Labels are built only when a user object exists. With sex 1 and an empty location, for
        // example, the result is two labels: a blue sex-and-age tag and a lavender
        // astrological-sign tag.
        if (user != null) {
            List<Label> labelList = new ArrayList<>();
            if (user.getSex() == 1) {
                // The age is derived from the birth date by AppUserUtil; any sex value other than
                // 1 takes the pink branch.
                labelList.add(new Label("男" + AppUserUtil.getAge(user.getDateBrith()) + "岁", R.drawable.label_blue));
            } else {
                labelList.add(new Label("女" + AppUserUtil.getAge(user.getDateBrith()) + "岁", R.drawable.label_pink));
            }
            // An empty or null location adds no tag.
            if (!TextUtils.isEmpty(user.getLocation()))
                labelList.add(new Label(user.getLocation(), R.drawable.label_yellow));
            labelList.add(new Label(AppUserUtil.getAstro(user.getDateBrith()), R.drawable.label_lavender));

            mFlowlayout.setAdapter(new TagAdapter<Label>(labelList) {
                @Override
                public View getView(FlowLayout parent, int position, Label label) {
                    // Inflated with attachToRoot false, because the TagFlowLayout adds the
                    // returned view itself.
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.flow_item, mFlowlayout, false);
                    TextView tv = ((TextView) view.findViewById(R.id.tv));
                    tv.setBackgroundResource(label.drawableId);
                    tv.setText(label.content);
                    return view;
                }
            });
        }


    }


    /**
     * Required by an implemented view interface; this page takes no action on it.
     */
    @Override
    public void onMyinfoSuccess(User user) {
    }

    /**
     * Re-enables the signature control and opens the info editor, passing the received selection
     * under the key mate_info.
     */
    @Override
    public void onMateInfoSuccess(MateSelection info) {
        mEditSignatur.setEnabled(true);
        Intent intent = new Intent(getActivity(), InfoEditerActivity2.class);
        intent.putExtra("mate_info", info);
        goTo(intent);
    }

    /**
     * The text that is written to the userSign preference and shown when a signature update
     * succeeds.
     */
    private String changeSign;

    /**
     * Re-enabling the signature control lets the user try again after a failure.
     */
    @Override
    public void onFailed(String s) {
        mEditSignatur.setEnabled(true);
    }

    /**
     * Same as onFailed: the signature control becomes usable again after a network error.
     */
    @Override
    public void onNetError(String e) {
        mEditSignatur.setEnabled(true);
    }

    /**
     * Storing the text in preferences as well keeps it in place the next time refreshUi reads
     * userSign.
     */
    @Override
    public void onUpdateSignatureSuccess(String s) {
        setSP(getActivity(), "userSign", changeSign);
        mSingatur.setText(changeSign);
    }

    @Override
    public void onUserStatuSuccess(UserStatus info) {

    }

    /**
     * When the page is hidden, playback in DynamicFragment is stopped. refreshUi runs on both
     * hiding and showing.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            mDynamicFragment.setPlayerStop();
        }
        refreshUi();
    }

    /**
     * Required by an implemented view interface; attest results are not used on this page.
     */
    @Override
    public void onAttestInfoSucc(List<AttestResult> list) {

    }
}
