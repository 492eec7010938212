/*
 * Shows the users who follow the current user in a three-column grid with pull-to-refresh, and
 * pages more in as the user scrolls. The presenter made in initView is asked for the first page on
 * every resume and every swipe, and for the next page when scrolling stops at the end of the list.
 * Its callbacks update the shared paging fields and mDataList, which mirrors what the adapter
 * shows. initListener and onResume use the adapter and presenter created in initView, so they rely
 * on it having run first. Tapping a user posts an event carrying that user's id.
 */
package com.belrerex.bud708090.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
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

public class FansFragment extends BaseFragment implements FansView,SwipeRefreshLayout.OnRefreshListener, LikeAdapter.OnItemClickListener {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.srf)
    SwipeRefreshLayout mSrf;
    @BindView(R.id.tv_no_user)
    TextView mTvNoUser;
    private LikeAdapter mAdapter;
    private FansPresenter mPresenter;

    /**
     * Set from the latest page response by both success callbacks; the scroll listener reads it to
     * decide whether to call loadMore, and loadMore sends mNextPage.
     */
    private boolean mHasNextPage;
    private int currentPageNumber;
    private int mPrePage;
    private int mNextPage;
    private SpacesItemDecoration mDecoration;
    /**
     * Kept in the same order as the adapter's items, because the end-of-list check uses its size
     * and onItemClick indexes into it with adapter positions.
     */
    private List<User> mDataList = new ArrayList<>();

    @Override
    protected int getLayout() {
        return R.layout.fragment_fans;
    }

    @Override
    protected void initView() {
        super.initView();
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3, OrientationHelper.VERTICAL, false));
        // Creates and adds the spacing decoration only on the first initView call for this
        // instance, so the spacing is not added again on later calls.
        if (mDecoration == null) {
            mDecoration = new SpacesItemDecoration(8);
            mRecyclerView.addItemDecoration(mDecoration);
        }
        mAdapter = new LikeAdapter(getActivity());
        mRecyclerView.setAdapter(mAdapter);

        mPresenter = new FansPresenterImpl(this);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mSrf.setOnRefreshListener(this);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.addOnScrollListener(mOnScrollListener);
    }

    private void loadMore() {
        mPresenter.loadFansMore(mNextPage);
    }

    /**
     * Pauses Glide image requests while a fling is settling and resumes them when scrolling goes
     * idle; the idle state is also where the end-of-list check runs.
     */
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    try {
                        // getActivity is null once the fragment is detached, and the catch stops a
                        // Glide.with exception from escaping the scroll callback.
                        if (getActivity() != null)
                            Glide.with(getActivity()).resumeRequests();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    int lastVisibleItemPosition;
                    // GridLayoutManager extends LinearLayoutManager, so the grid set in initView
                    // passes this check; any other manager skips the load-more check.
                    if (layoutManager instanceof LinearLayoutManager) {
                        lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    } else {
                        return;
                    }
                    // With 30 users loaded, the last index is 29, so stopping with position 29
                    // visible requests the next page if the server reported one.
                    if (lastVisibleItemPosition >= mDataList.size() - 1 && mHasNextPage) {//加载更多
                        logd("加载更多");
                        loadMore();
                    }
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    try {
                        if (getActivity() != null)
                            Glide.with(getActivity()).pauseRequests();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }


    };


    @Override
    public void onResume() {
        super.onResume();
        // Reloads page one on every resume, which replaces the whole list in onSuccess.
        mPresenter.loadFansData();
    }

    @Override
    public void onSuccess(PageInfo<User> pageInfo) {
        mSrf.setRefreshing(false);
        List<User> dataList = pageInfo.getList();
        if (dataList == null || dataList.size() == 0) {
            mTvNoUser.setText("上传视频收获TA们的关注吧~");
            mTvNoUser.setVisibility(View.VISIBLE);
        } else {
            logd(pageInfo.toString());
            // INVISIBLE rather than GONE keeps the hint's layout space.
            mTvNoUser.setVisibility(View.INVISIBLE);
        }

        currentPageNumber = pageInfo.getPageNum();
        mHasNextPage = pageInfo.isHasNextPage();
        mPrePage = pageInfo.getPrePage();
        mNextPage = pageInfo.getNextPage();

        // A first-page result replaces the list rather than appending.
        mDataList.clear();
        // A null list passes the empty check above and is skipped here, since addAll rejects null.
        if (dataList != null) {
            mDataList.addAll(dataList);
        }
        mAdapter.setDataList(mDataList);
    }

    @Override
    public void onLoadMoreSuccess(PageInfo<User> pageInfo) {
        currentPageNumber = pageInfo.getPageNum();
        mHasNextPage = pageInfo.isHasNextPage();
        mPrePage = pageInfo.getPrePage();
        mNextPage = pageInfo.getNextPage();

        List<User> dataList = pageInfo.getList();
        // The mirror list gets the new users appended, while the adapter receives only the new
        // page through its more-data method.
        mDataList.addAll(dataList);
        mAdapter.setMoreDataList(dataList);
    }

    @Override
    public void onFailed(String e) {
        mSrf.setRefreshing(false);
        toast(e);
    }

    @Override
    public void onNerError(String e) {
        mSrf.setRefreshing(false);
        toast(e);
    }

    @Override
    public void onRefresh() {
        mPresenter.loadFansData();
    }


    /**
     * The index is the adapter position and maps onto mDataList; the event uses code 2 and puts
     * the id under the "userId" key.
     */
    @Override
    public void onItemClick(int index) {//携带所点用户的id发送事件
        User user = mDataList.get(index);
        Map<String, Object> map = new HashMap<>();
        map.put("userId", user.getId());
        EventBus.getDefault().post(new MyEvent(2, map));
    }
}
