/*
 * Shows the current user's profile header, read from shared preferences, above a pager of matched
 * users loaded a page at a time by the presenter. A reload runs on every resume and, after the
 * first one, on every hide or show. The result decides whether the pager or the incomplete-profile
 * layout is visible. Selecting the last page requests the next page when the server reported one.
 * Tapping a match's detail posts an event with that user's id, and the change-info button opens
 * ChangeInfoActivity.
 */
package com.belrerex.bud708090.ui.fragment;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.belrerex.bud708090.R;
import com.belrerex.bud708090.adapter.HiAdapter;
import com.belrerex.bud708090.base.BaseFragment;
import com.belrerex.bud708090.bean.HiUserBean;
import com.belrerex.bud708090.bean.PageInfo;
import com.belrerex.bud708090.events.MyEvent;
import com.belrerex.bud708090.presenter.impl.SayhiPresenterImpl;
import com.belrerex.bud708090.presenter.interf.SayhiPresenter;
import com.belrerex.bud708090.ui.activity.ChangeInfoActivity;
import com.belrerex.bud708090.view.SayhiView;
import com.belrerex.bud708090.widget.MarqueTextView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class HiFragment extends BaseFragment implements SayhiView {
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.constellation)
    TextView mConstellation;
    @BindView(R.id.iv_sex)
    ImageView mIvSex;
    @BindView(R.id.level)
    TextView mLevel;
    @BindView(R.id.match_image)
    ImageView mMatchImage;
    @BindView(R.id.bottom_layout)
    RelativeLayout mBottomLayout;
    @BindView(R.id.change_info)
    MarqueTextView mChangeInfo;
    @BindView(R.id.root_view)
    LinearLayout mRootView;
    @BindView(R.id.name)
    MarqueTextView mName;
    @BindView(R.id.photo)
    ImageView mPhoto;
    private HiAdapter mAdapter;
    /**
     * Stays true until the first refresh, so onHiddenChanged does not load data before onResume
     * has done so once.
     */
    private boolean isFirst = true;
    private SayhiPresenter mPresenter;
    private boolean mHasNextPage;
    private int currentPageNumber;
    private int mPrePage;
    private int mNextPage;

    private int currentPage = 0;

    @Override
    protected int getLayout() {
        return R.layout.fragment_hi;
    }


    @Override
    protected void initView() {
        super.initView();
        mAdapter = new HiAdapter(getActivity());
        mViewPager.setAdapter(mAdapter);
        showViewPager(); //首先默认显示viewPager
        // The header photo is the stored head value appended to a fixed image base address, and an
        // empty value is used when nothing is stored.
        Glide.with(this).load("http://images.example/" + getSP(getActivity(), "userHead", "")).into(mPhoto);
        mName.setSelected(true);
        mName.setText(getSP(getActivity(), "userName", ""));
        // A stored sex of 1, which is also the default, gives the boy icon; any other value gives
        // the girl icon.
        mIvSex.setImageResource(getSP(getActivity(), "userSex", 1) == 1 ? R.mipmap.sex_boy : R.mipmap.sex_girl);
        // The stored level is divided by 10 with integer division, so 37 shows "3"; appending ""
        // makes setText take a string rather than treating the int as a resource id.
        mLevel.setText(getSP(getActivity(), "userLevel", 0) / 10 + "");

        mPresenter = new SayhiPresenterImpl(this);

    }

    @Override
    protected void initListener() {
        super.initListener();
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                int count = mAdapter.getCount();
                // With 10 matches loaded, selecting position 9 asks for the next page, or shows a
                // toast when there are no more.
                if (position >= count - 1) {
                    if (mHasNextPage) {
                        mPresenter.loadMore(mNextPage);
                    } else {
                        toast("已经是最后一位匹配的好友了");
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mChangeInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ChangeInfoActivity.class);
                getActivity().startActivity(intent);
                // Called right after startActivity so the new screen uses the slide animations.
                getActivity().overridePendingTransition(R.anim.anim_slide_forword_enter, R.anim.anim_slide_forword_exit);
            }
        });

        mAdapter.setOnItemViewClickListener(new HiAdapter.OnItemViewClickListener() {
            @Override
            public void onDetailClick(HiUserBean hiUserBean) {
                Map<String, Object> map = new HashMap<>();
                map.put("userId", hiUserBean.getUserPid());
                EventBus.getDefault().post(new MyEvent(2, map));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        refresh();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // onHiddenChanged fires on both hiding and showing, so each reloads once the first refresh
        // has happened.
        if (!isFirst) {
            refresh();
        }
    }

    private void refresh() {
        isFirst = false;//不是第一次进来。 下一次进来要需要刷新
        mPresenter.loadData();
    }

    private void showViewPager() {
        mViewPager.setEnabled(true);
        mViewPager.setVisibility(View.VISIBLE);
        mRootView.setVisibility(View.GONE);
    }

    /**
     * Besides swapping the pager for the root layout, this hides the bottom layout and shows the
     * change-info button, and showViewPager does not switch those two back.
     */
    private void showUnComplete() {
        mViewPager.setEnabled(false);
        mViewPager.setVisibility(View.GONE);
        mRootView.setVisibility(View.VISIBLE);
        mBottomLayout.setVisibility(View.GONE);
        mChangeInfo.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess(PageInfo<HiUserBean> pageInfo) {
        currentPageNumber = pageInfo.getPageNum();
        mHasNextPage = pageInfo.isHasNextPage();
        mPrePage = pageInfo.getPrePage();
        mNextPage = pageInfo.getNextPage();
        // The adapter gets the new list even when the incomplete layout is about to be shown.
        mAdapter.setDataList(pageInfo.getList());
        // A total of zero or less, as well as any failure or network error, switches to the
        // incomplete-profile layout.
        if (pageInfo.getTotal() <= 0)//资料未完善
            showUnComplete();
        else
            showViewPager();
    }

    @Override
    public void onFailed(String e) {
        toast(e);
        showUnComplete();
    }

    @Override
    public void onNetError(String e) {
        toast(e);
        showUnComplete();
    }

    /**
     * A failed load-more only shows the message; the pages already loaded and the layout stay as
     * they are.
     */
    @Override
    public void onLoadMoreFailed(String e) {
        toast(e);
    }

    @Override
    public void onLoadMoreSuccess(PageInfo<HiUserBean> pageInfo) {
        currentPageNumber = pageInfo.getPageNum();
        mHasNextPage = pageInfo.isHasNextPage();
        mPrePage = pageInfo.getPrePage();
        mNextPage = pageInfo.getNextPage();
        // Appends the new page to the adapter instead of replacing its list.
        mAdapter.setMoreDataList(pageInfo.getList());
    }

}
