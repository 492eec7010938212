/*
 * Shows the users the current user follows in a three-column grid, with pull-to-refresh, paging on
 * scroll and a hint text when the list is empty. loadAttentionData fills the first page through
 * onSuccess, and LoadAttentionMore appends through onLoadMoreSuccess. mHasNextPage, mNextPage and
 * mLoadingMore carry paging state between the scroll listener and these callbacks. Tapping a user
 * does not open a screen here: it posts a MyEvent with code 2 and the user's id on EventBus.
 */
package com.belrerex.bud708090.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.belrerex.bud708090.R;
import com.belrerex.bud708090.adapter.LikeAdapter;
import com.belrerex.bud708090.base.BaseFragment;
import com.belrerex.bud708090.bean.PageInfo;
import com.belrerex.bud708090.bean.User;
import com.belrerex.bud708090.events.MyEvent;
import com.belrerex.bud708090.presenter.impl.FansPresenterImpl;
import com.belrerex.bud708090.presenter.interf.FansPresenter;
import com.belrerex.bud708090.view.FansView;
import com.belrerex.bud708090.widget.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AttentionUserFragment extends BaseFragment implements FansView, SwipeRefreshLayout.OnRefreshListener, LikeAdapter.OnItemClickListener {

    @BindView(R.id.srf)
    SwipeRefreshLayout mSrf;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_no_user)
    TextView mTvNoUser;

    private LikeAdapter mAdapter;
    private SpacesItemDecoration mDecoration;
    private int currentPageNumber;
    private int mPrePage;
    private int mNextPage;
    private boolean mHasNextPage;
    /**
     * True from loadMore until load-more success or either error callback. It stops repeated idle
     * scroll states from sending duplicate page requests.
     */
    private boolean mLoadingMore;
    private FansPresenter mPresenter;
    private List<User> mDataList = new ArrayList<>();

    @Override
    protected int getLayout() {
        return R.layout.fragment_fans;
    }

    @Override
    protected void initView() {
        super.initView();
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false));
        // The decoration is added at most once per fragment instance, so calling initView again
        // does not stack extra spacing.
        if (mDecoration == null) {
            mDecoration = new SpacesItemDecoration(8);
            mRecyclerView.addItemDecoration(mDecoration);
        }
        mAdapter = new LikeAdapter(getActivity());
        mRecyclerView.setAdapter(mAdapter);
        mPresenter = new FansPresenterImpl(this);
        // Data is loaded here and again in onResume, so the first display can issue two requests;
        // each onSuccess replaces the list.
        mPresenter.loadAttentionData();
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.loadAttentionData();
        // The list stays disabled until onSuccess or an error callback enables it again.
        mRecyclerView.setEnabled(false);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mSrf.setOnRefreshListener(this);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.addOnScrollListener(mOnScrollListener);
    }


    /**
     * Pauses Glide image requests while the list is settling and resumes them when it goes idle.
     * Exceptions from Glide are caught and printed so scrolling continues. The idle state also
     * checks whether to load more.
     */
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE://0
                    try {
                        if (getActivity() != null) {
                            Glide.with(getActivity()).resumeRequests();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    int lastVisibleItemPosition;
                    if (layoutManager instanceof GridLayoutManager) {
                        lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                        //判断是否滚动到底部
                        if (lastVisibleItemPosition >= mDataList.size() - 1 && mHasNextPage && !mLoadingMore) {
                            //加载更多功能的代码
                            loadMore();
                        }
                    }
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING://2
                    try {
                        if (getActivity() != null) {
                            Glide.with(getActivity()).pauseRequests();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 加载更多
     */
    private void loadMore() {
        // The flag is set before the request so that scroll events arriving before the response
        // cannot send another one.
        mLoadingMore = true;
        mPresenter.LoadAttentionMore(mNextPage);
    }


    @Override
    public void onSuccess(PageInfo<User> pageInfo) {
        mSrf.setRefreshing(false);
        mRecyclerView.setEnabled(true);
        // A null list counts as empty: the hint is shown and mDataList ends up cleared.
        if (pageInfo.getList() == null || pageInfo.getList().size() == 0) {
            mTvNoUser.setText("您并没有喜欢的人,快去关注吧~");
            mTvNoUser.setVisibility(View.VISIBLE);
        } else {
            logd(pageInfo.toString());
            mTvNoUser.setVisibility(View.INVISIBLE);
        }
        currentPageNumber = pageInfo.getPageNum();
        mHasNextPage = pageInfo.isHasNextPage();
        mPrePage = pageInfo.getPrePage();
        mNextPage = pageInfo.getNextPage();
        // The list is cleared and refilled in place rather than replaced, so a refresh drops any
        // pages appended earlier.
        mDataList.clear();
        if (pageInfo.getList() != null) {
            mDataList.addAll(pageInfo.getList());
        }
        mAdapter.setDataList(mDataList);
    }

    @Override
    public void onLoadMoreSuccess(PageInfo<User> pageInfo) {
        mLoadingMore = false;
        currentPageNumber = pageInfo.getPageNum();
        mHasNextPage = pageInfo.isHasNextPage();
        mPrePage = pageInfo.getPrePage();
        mNextPage = pageInfo.getNextPage();
        mDataList.addAll(pageInfo.getList());
        mAdapter.setMoreDataList(pageInfo.getList());
    }

    @Override
    public void onFailed(String e) {
        logd(e);
        mLoadingMore = false;
        mSrf.setRefreshing(false);
        mRecyclerView.setEnabled(true);
    }

    @Override
    public void onNerError(String e) {
        logd(e);
        mLoadingMore = false;
        mSrf.setRefreshing(false);
        mRecyclerView.setEnabled(true);
    }

    @Override
    public void onRefresh() {
        mPresenter.loadAttentionData();
    }

    @Override
    public void onItemClick(int index) {
        // index is a position in mDataList, which stays in adapter order because both are filled
        // from the same pages in the same order.
        User user = mDataList.get(index);
        Map<String, Object> map = new HashMap<>();
        map.put("userId", user.getId());
        EventBus.getDefault().post(new MyEvent(2, map));
    }
}
