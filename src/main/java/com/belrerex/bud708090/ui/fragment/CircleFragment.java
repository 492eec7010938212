/*
 * Shows a paged, vertical list of users plus two horizontal strips of randomly picked circles, all
 * fed by a CirclePresenter that answers through the CircleView callbacks below. initView asks for
 * page 0 of users and for the random circles. Scrolling to the end while idle asks for mNextPage
 * with loadMore set, and onSuccess either appends that page or replaces the whole list. mList
 * holds the same rows as the user adapter, so click handlers can look users up by position.
 * isLoadMore stops page requests from overlapping and is cleared on success, failure or network
 * error.
 */
package com.belrerex.bud708090.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.belrerex.bud708090.R;
import com.belrerex.bud708090.adapter.CircleAdapter;
import com.belrerex.bud708090.adapter.CircleListAdapter;
import com.belrerex.bud708090.base.BaseFragment;
import com.belrerex.bud708090.bean.Circle;
import com.belrerex.bud708090.bean.PageInfo;
import com.belrerex.bud708090.bean.User;
import com.belrerex.bud708090.presenter.impl.CirclePresenterImpl;
import com.belrerex.bud708090.presenter.interf.CirclePresenter;
import com.belrerex.bud708090.ui.activity.CircleHomeActivity2;
import com.belrerex.bud708090.ui.activity.CircleListActivity;
import com.belrerex.bud708090.ui.activity.SearchUserActivity;
import com.belrerex.bud708090.ui.activity.UserHomeActivity;
import com.belrerex.bud708090.view.CircleView;

import java.util.ArrayList;
import java.util.List;

public class CircleFragment extends BaseFragment implements CircleView{

    private CirclePresenter mPresenter;

    @BindView(R.id.car)
    TextView mCar;
    @BindView(R.id.housing)
    TextView mHousing;
    @BindView(R.id.search_layout)
    LinearLayout mSearchLayout;
    @BindView(R.id.swf)
    SwipeRefreshLayout mSwf;
    @BindView(R.id.more_circle)
    TextView mMoreCircle;
    @BindView(R.id.filter)
    ImageView mFilter;
    @BindView(R.id.create_layout)
    LinearLayout mCreateLayout;
    @BindView(R.id.circle_list)
    RecyclerView mCircleList;
    @BindView(R.id.circle_list2)
    RecyclerView mCircleList2;
    @BindView(R.id.re_age)
    TextView mReAge;
    @BindView(R.id.re_height)
    TextView mReHeight;
    @BindView(R.id.re_income)
    TextView mReIncome;
    @BindView(R.id.re_marital)
    TextView mReMarital;
    @BindView(R.id.re_degree)
    TextView mReDegree;
    @BindView(R.id.my_filter)
    TextView mMyFilter;
    @BindView(R.id.reset)
    TextView mReset;
    @BindView(R.id.confirm)
    TextView mConfirm;
    @BindView(R.id.outside)
    View mOutside;
    @BindView(R.id.appbar)
    AppBarLayout mAppbar;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.filter_layout)
    LinearLayout mFilterLayout;
    private CircleAdapter mAdapter;
    private CircleListAdapter mCircleListAdapter,
            mCircleListAdapter2;
    private LinearLayoutManager manager;
    /**
     * Both page values are copied from the most recent PageInfo and drive the next load-more
     * request.
     */
    private boolean mHasNextPage;
    private int mNextPage;
    /**
     * Kept in the same order as the adapter rows, so an adapter position indexes straight into it.
     */
    private List<User> mList = new ArrayList<>();
    /**
     * Set just before a next-page request and cleared in onSuccess (load-more branch), onFailed
     * and onNetError; while true, further scrolls do not request again.
     */
    private boolean isLoadMore = false;
    /**
     * The first four random circles go to the top strip and any beyond four go to the second
     * strip; each strip's click listener indexes into its own list.
     */
    private List<Circle> mCircleData = new ArrayList<>();
    private List<Circle> mCircleData2 = new ArrayList<>();
    @Override
    protected int getLayout() {
        return R.layout.fragment_circle;
    }

    @Override
    protected void initView() {
        super.initView();
        mFilterLayout.setVisibility(View.INVISIBLE);
        initList();
        // Page 0 with loadMore false makes onSuccess replace rather than append.
        mPresenter = new CirclePresenterImpl(this);
        mPresenter.getQuanziData(0, false);
        mPresenter.getRandomCircle();
    }

    private void initList() {
        // Kept as a field because the scroll listener asks it for the last visible position.
        manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        // initListener registers listeners on this adapter and on both strip adapters, so all
        // three must be created before it runs.
        mAdapter = new CircleAdapter(getActivity());
        mRecyclerView.setAdapter(mAdapter);

        mCircleList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mCircleListAdapter = new CircleListAdapter(getActivity());
        mCircleList.setAdapter(mCircleListAdapter);

        mCircleList2.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mCircleListAdapter2 = new CircleListAdapter(getActivity());
        mCircleList2.setAdapter(mCircleListAdapter2);
    }

    @Override
    protected void initListener() {
        super.initListener();

        mAdapter.setOnItemViewClickListener(new CircleAdapter.OnItemViewClickListener() {
            @Override
            public void onPhotoClick(int index) {
                // Falls back to -1 when no signed-in id is stored; tapping your own photo opens
                // nothing.
                int userId = getSP(getActivity(), "userId", -1);
                if(mList.get(index).getId()!=userId) {
                    Intent intent = new Intent(getActivity(), UserHomeActivity.class);
                    intent.putExtra("userId", mList.get(index).getId());
                    goTo(intent);
                }
            }

            @Override
            public void onCircleClick(Circle circle) {
                Intent intent = new Intent(getActivity(), CircleHomeActivity2.class);
                intent.putExtra("id", circle.getId());
                goTo(intent);
            }
        });

        // Width is only known once layout has run, so the strip is sized just before its first
        // draw. The listener removes itself first so later layout passes do not resize it again.
        // Height is a quarter of the width, e.g. 1080 px wide gives 270 px tall.
        mCircleList.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mCircleList.getViewTreeObserver().removeOnPreDrawListener(this);
                ViewGroup.LayoutParams params = mCircleList.getLayoutParams();
                params.height=mCircleList.getWidth()/4;
                mCircleList.setLayoutParams(params);
                return true;
            }
        });
        mCircleList2.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mCircleList2.getViewTreeObserver().removeOnPreDrawListener(this);
                ViewGroup.LayoutParams params = mCircleList2.getLayoutParams();
                params.height=mCircleList2.getWidth()/4;
                mCircleList2.setLayoutParams(params);
                return true;
            }
        });

        mCircleListAdapter.setOnItemViewClickListener(new CircleListAdapter.OnItemViewClickListener() {
            @Override
            public void onItemClick(int index) {
                Intent intent=new Intent(getActivity(), CircleHomeActivity2.class);
                // Positions line up because this adapter was given mCircleData in
                // onRandomCirclesSucc.
                intent.putExtra("id",mCircleData.get(index).getId());
                goTo(intent);
            }
        });

        mCircleListAdapter2.setOnItemViewClickListener(new CircleListAdapter.OnItemViewClickListener() {
            @Override
            public void onItemClick(int index) {
                Intent intent=new Intent(getActivity(), CircleHomeActivity2.class);
                intent.putExtra("id",mCircleData2.get(index).getId());
                goTo(intent);
            }
        });

        // Glide pauses image loading while the list moves and resumes it once scrolling stops.
        // Only on stopping is the end checked: with 20 users, reaching position 19 (>= 20 - 1)
        // asks for mNextPage, but only if the server reported another page and no request is
        // already running.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Glide.with(getActivity()).resumeRequests();
                    int last = manager.findLastVisibleItemPosition();
                    if (last >= mList.size() - 1 && mHasNextPage && !isLoadMore) {
                        isLoadMore = true;
                        mPresenter.getQuanziData(mNextPage, true);
                    }
                } else {
                    Glide.with(getActivity()).pauseRequests();
                }
            }
        });

        mSwf.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh reloads users from page 0 and draws a new random circle set. The spinner
                // is stopped at once rather than when the data arrive.
                mPresenter.getQuanziData(0, false);
                mPresenter.getRandomCircle();
                mSwf.setRefreshing(false);
            }
        });
    }

    @OnClick({R.id.search_layout, R.id.filter, R.id.create_layout, R.id.more_circle, R.id.filter_layout,
            R.id.my_filter, R.id.re_age, R.id.re_height, R.id.re_marital, R.id.re_degree, R.id.car,
            R.id.housing, R.id.re_income, R.id.confirm, R.id.reset, R.id.outside})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_layout:
                switchSearch();
                break;
            case R.id.create_layout:
                switchMoreCircle();
                break;
            case R.id.more_circle:
                switchMoreCircle();
                break;
            case R.id.filter:
                switchMoreCircle();
                break;
        }
    }

    private void switchSearch() {
        Intent intent = new Intent(getActivity(), SearchUserActivity.class);
        goTo(intent);
    }

    private void switchFilter() {
        final ValueAnimator openAnim = ValueAnimator.ofFloat(0, 1);
        final ValueAnimator closeAnim = ValueAnimator.ofFloat(1, 0);
        openAnim.setDuration(200);
        closeAnim.setDuration(200);

        openAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mFilterLayout.setEnabled(true);
                mFilter.setEnabled(true);
                mOutside.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                mFilterLayout.setVisibility(View.VISIBLE);
                mFilter.setEnabled(false);
                mFilter.setSelected(true);
            }
        });
        openAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (float) animation.getAnimatedValue();
                mFilterLayout.setAlpha(currentValue);
            }
        });
        closeAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mFilterLayout.setVisibility(View.INVISIBLE);
                mFilter.setEnabled(true);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                mFilterLayout.setEnabled(false);
                mFilter.setEnabled(false);
                mOutside.setVisibility(View.INVISIBLE);
                mFilter.setSelected(false);
            }
        });
        closeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (float) animation.getAnimatedValue();
                mFilterLayout.setAlpha(currentValue);
            }
        });
        if (mFilterLayout.getVisibility() == View.VISIBLE) {
            closeAnim.start();
        } else {
            openAnim.start();
        }
    }

    private void switchMoreCircle() {
        Intent intent = new Intent(getActivity(), CircleListActivity.class);
        goTo(intent);
    }



    /**
     * Page metadata is stored before the rows. A load-more page is added to mList and only its new
     * rows go to the adapter; a first page clears mList and hands the whole list to the adapter.
     */
    @Override
    public void onSuccess(PageInfo<User> pageInfo, boolean loodMore) {
        mNextPage = pageInfo.getNextPage();
        mHasNextPage = pageInfo.isHasNextPage();
        List<User> list = pageInfo.getList();
        if (loodMore) {
            isLoadMore = false;
            mList.addAll(list);
            mAdapter.setMoreDataList(list);
        } else {
            mList.clear();
            mList.addAll(list);
            mAdapter.setDataList(mList);
        }
    }

    @Override
    public void onFailed(String e) {
        // Clearing the flag lets the next idle scroll retry the same page.
        isLoadMore = false;
        logd(e);
    }

    @Override
    public void onNetError(String e) {
        logd(e);
        isLoadMore = false;
    }

    @Override
    public void onGetCirclesSucc(PageInfo<Circle> list, boolean loadMore) {

    }

    /**
     * Null or empty hides both strips. Four or fewer fill only the top strip and hide the second.
     * More than four split at index 4: for example, 7 circles put positions 0–3 on top and 4–6 in
     * the second strip.
     */
    @Override
    public void onRandomCirclesSucc(List<Circle> list) {
        if(list==null||list.size()==0){
            mCircleList.setVisibility(View.GONE);
            mCircleList2.setVisibility(View.GONE);
        }else {
            mCircleList.setVisibility(View.VISIBLE);
            if(list.size()<=4){
                mCircleData.clear();
                mCircleData.addAll(list);
                mCircleListAdapter.setDataList(mCircleData);
                mCircleList2.setVisibility(View.GONE);
            }else {
                mCircleData.clear();
                for(int i=0;i<4;i++){
                    mCircleData.add(list.get(i));
                }
                mCircleListAdapter.setDataList(mCircleData);

                mCircleList2.setVisibility(View.VISIBLE);
                mCircleData2.clear();
                for(int i=4;i<list.size();i++){
                    mCircleData2.add(list.get(i));
                }
                mCircleListAdapter2.setDataList(mCircleData2);
            }
        }
        // Logs 0 for a null list, so the null case never dereferences it.
        logd("size = "+(list==null?0:list.size()));
    }

    @Override
    public void onSearchCircleSucc(PageInfo<Circle> data, boolean loadMore) {

    }

    /**
     * When the fragment is shown again with no users loaded, only the user list is requested
     * again; the circle strips are left as they are.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden&&mList.size()==0){
            mPresenter.getQuanziData(0, false);
        }
    }
}
