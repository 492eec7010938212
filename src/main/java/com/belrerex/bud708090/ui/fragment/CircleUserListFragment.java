/*
 * Lists the members of one circle, a page at a time, through a CircleHomePresenter that answers in
 * onCircleUsersSucc or onFailed. setCircleId must be called before initView, because the first
 * request uses mCircleId, whose default is 0. Scrolling down to the last row asks for mNextPage
 * and appends it. mList mirrors the adapter rows so clicks can resolve users by position.
 */
package com.belrerex.bud708090.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.belrerex.bud708090.R;
import com.belrerex.bud708090.adapter.CircleAdapter;
import com.belrerex.bud708090.base.BaseFragment;
import com.belrerex.bud708090.bean.Circle;
import com.belrerex.bud708090.bean.PageInfo;
import com.belrerex.bud708090.bean.User;
import com.belrerex.bud708090.presenter.impl.CircleHomePresenterImpl;
import com.belrerex.bud708090.presenter.interf.CircleHomePresenter;
import com.belrerex.bud708090.ui.activity.CircleHomeActivity2;
import com.belrerex.bud708090.ui.activity.UserHomeActivity;
import com.belrerex.bud708090.view.CircleHomeView;

import java.util.ArrayList;
import java.util.List;

public class CircleUserListFragment extends BaseFragment implements CircleHomeView {
    private CircleHomePresenter mPresenter;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    private CircleAdapter mAdapter;
    private LinearLayoutManager manager;
    /**
     * Set by setCircleId and used for every page request and to suppress navigation to the circle
     * already on screen.
     */
    private int mCircleId;
    private int mNextPage;
    private boolean mHasNextPage;
    private boolean isLoadMore;
    private List<User> mList = new ArrayList<>();

    @Override
    protected int getLayout() {
        return R.layout.fragment_circle_user;
    }

    public void setCircleId(int circleId) {
        mCircleId = circleId;
    }

    @Override
    protected void initView() {
        super.initView();
        manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new CircleAdapter(getActivity());
        mRecyclerView.setAdapter(mAdapter);

        mPresenter = new CircleHomePresenterImpl(this);
        mPresenter.getCircleUsers(mCircleId, 0, false);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Loads more only when scrolling downward (dy > 0) with the last row visible: with
                // 15 rows, position 14 >= 15 - 1 triggers it. It also needs the server to have
                // reported another page and no request to be in flight.
                if (dy > 0 && mHasNextPage && !isLoadMore
                        && manager.findLastVisibleItemPosition() >= manager.getItemCount() - 1) {
                    isLoadMore = true;
                    mPresenter.getCircleUsers(mCircleId, mNextPage, true);
                }
            }
        });
        mAdapter.setOnItemViewClickListener(new CircleAdapter.OnItemViewClickListener() {
            @Override
            public void onPhotoClick(int index) {
                // Compared with the signed-in id (default -1), so your own photo does not open a
                // profile.
                if (mList.get(index).getId() != getSP(getContext(), "userId", -1)) {
                    User user = mList.get(index);
                    Intent intent = new Intent(getActivity(), UserHomeActivity.class);
                    intent.putExtra("userId", user.getId());
                    goTo(intent);
                }
            }

            @Override
            public void onCircleClick(Circle circle) {
                // Tapping the circle this list belongs to does nothing; any other circle opens its
                // home page.
                if(circle.getId()!=mCircleId) {
                    Intent intent = new Intent(getActivity(), CircleHomeActivity2.class);
                    intent.putExtra("id", circle.getId());
                    goTo(intent);
                }
            }
        });
    }

    @Override
    public void onHomeSucc(Circle data) {

    }

    @Override
    public void onJoinSucc(int num, String icon) {

    }

    @Override
    public void onFailed(String e) {
        // Clearing the flag lets a later scroll retry the failed page.
        isLoadMore = false;
        logd(e);

    }

    @Override
    public void onExitSucc() {

    }

    @Override
    public void onExitFailed(String e) {

    }

    @Override
    public void onCircleUsersSucc(PageInfo<User> data, boolean loadMore) {
        mHasNextPage = data.isHasNextPage();
        mNextPage = data.getNextPage();
        // A load-more page is appended to mList and passed to the adapter alone; a first page
        // clears mList and replaces the adapter data.
        if (loadMore) {
            isLoadMore = false;
            mList.addAll(data.getList());
            mAdapter.setMoreDataList(data.getList());
        } else {
            mList.clear();
            mList.addAll(data.getList());
            mAdapter.setDataList(mList);
        }
    }
}
