/*
 * Shows the user's circles in a vertical list backed by MyCircleAdapter, with a presenter that
 * reports back through the MyCircleView callbacks. onResume asks the presenter for the full list
 * every time. Scrolling to the end requests further pages, using the page number and has-next flag
 * kept from the last PageInfo. mList is the one backing list: the adapter is handed it after every
 * load and the click handlers index into it, so it must keep the adapter's row order. Item clicks
 * open a circle's home page, avatar clicks open another user's page, and a button opens circle
 * creation.
 */
package com.belrerex.bud708090.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.belrerex.bud708090.R;
import com.belrerex.bud708090.adapter.MyCircleAdapter;
import com.belrerex.bud708090.base.BaseFragment;
import com.belrerex.bud708090.bean.Circle;
import com.belrerex.bud708090.bean.NetResponse;
import com.belrerex.bud708090.bean.PageInfo;
import com.belrerex.bud708090.bean.User;
import com.belrerex.bud708090.net.NetManager;
import com.belrerex.bud708090.presenter.impl.MyCirclePresenterImpl;
import com.belrerex.bud708090.presenter.interf.MyCirclePresenter;
import com.belrerex.bud708090.ui.activity.CircleEditerActivity;
import com.belrerex.bud708090.ui.activity.CircleHomeActivity2;
import com.belrerex.bud708090.ui.activity.CreateCircleActivity;
import com.belrerex.bud708090.ui.activity.UserHomeActivity;
import com.belrerex.bud708090.view.MyCircleView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyCircleFragment extends BaseFragment implements MyCircleView {

    private MyCirclePresenter mPresenter;

    /**
     * Backing rows for the adapter; click indices are looked up here, so every load hands this
     * same list to setDataList.
     */
    private List<Circle> mList = new ArrayList<>();
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.create_circle)
    LinearLayout mCreateCircle;

    private LinearLayoutManager manager;
    private MyCircleAdapter mAdapter;

    /**
     * Page number to request next and whether such a page exists, both copied from the latest
     * PageInfo.
     */
    private int mNextPage;
    private boolean mHasNextPage;
    private boolean mHasNextPage1 ;
    /**
     * Stops a second load-more from starting while one is pending; it is cleared on load-more
     * success or on failure.
     */
    private boolean isLoadMore = false;


    @Override
    protected int getLayout() {
        return R.layout.fragment_my_circle;
    }

    @Override
    protected void initView() {
        super.initView();
        manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new MyCircleAdapter(getActivity());
        mRecyclerView.setAdapter(mAdapter);

        mPresenter = new MyCirclePresenterImpl(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the whole list on every resume, so it reflects changes made while the fragment
        // was not resumed.
        mPresenter.loadMyCircle();
    }

    @Override
    protected void initListener() {
        super.initListener();
        mAdapter.setOnItemViewClickListener(new MyCircleAdapter.OnItemViewClickListener() {
            @Override
            public void onItemClick(int index) {
                Circle circle = mList.get(index);
                // Rows tagged view type 1 by onLoadCircLeSucc are never opened.
                if (circle.getViewType() == 1) {
                    return;
                }
                Intent intent = new Intent(getActivity(), CircleHomeActivity2.class);
                intent.putExtra("id", circle.getId());
                goTo(intent);
            }

            @Override
            public void onPhotoClick(User user) {
                // Opens a profile only for users other than the one stored under "userId"; -1 is
                // passed as the fallback when nothing is stored.
                if (user.getId() != getSP(getActivity(), "userId", -1)) {
                    Intent intent = new Intent(getActivity(), UserHomeActivity.class);
                    intent.putExtra("userId", user.getId());
                    goTo(intent);
                }
            }

            @Override
            public void onEditerClick(Circle circle) {
                if (circle.getViewType() == 1) {
                    return;
                }
                // Fetches the circle's full record first and opens the editor only when the HTTP
                // call succeeded, a body came back and its code is 0; failures are dropped with no
                // feedback.
                NetManager.service().getCircleHome(circle.getId()).enqueue(new Callback<NetResponse<Circle>>() {
                    @Override
                    public void onResponse(Call<NetResponse<Circle>> call, Response<NetResponse<Circle>> response) {
                        if (response.isSuccessful() && response.body() != null && response.body().getCode() == 0) {
                            Intent intent = new Intent(getActivity(), CircleEditerActivity.class);
                            intent.putExtra("circle", response.body().getData());
                            goTo(intent);
                        }
                    }

                    @Override
                    public void onFailure(Call<NetResponse<Circle>> call, Throwable t) {

                    }
                });

            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Glide image loads are paused while the list moves and resumed once it settles.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Glide.with(getActivity()).resumeRequests();
                    int lastVisibleItemPosition = manager.findLastVisibleItemPosition();
                    // Fires when the last row is visible, e.g. with 10 rows a last visible
                    // position of 9 gives 9 >= 9; the request is sent only if another page exists
                    // and none is already pending.
                    if (lastVisibleItemPosition >= mList.size() - 1) {
                        if (mHasNextPage) {
                            if (isLoadMore) {
                                return;
                            }
                            isLoadMore = true;
                            mPresenter.loadMoreMyCircle(mNextPage);
                        }
                    }
                } else {
                    Glide.with(getActivity()).pauseRequests();
                }
            }
        });

        mCreateCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CreateCircleActivity.class);
                goTo(intent);
            }
        });
    }


    @Override
    public void onFailed(String e) {
        logd(e);
        isLoadMore = false;
    }

    @Override
    public void onLoadCircLeSucc(List<Circle> list, PageInfo<Circle> info, boolean loadMore) {
        // Rebuilds the list from scratch: the entries of list come first, each tagged view type 1,
        // then the page's items follow.
        mList.clear();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setViewType(1);
            }
            mList.addAll(list);
        }
        mHasNextPage = info.isHasNextPage();
        mNextPage = info.getNextPage();
        mList.addAll(info.getList());
        mAdapter.setDataList(mList);
    }


    @Override
    public void onLoadMoreCircLeSucc(PageInfo<Circle> info, boolean loadMore) {
        isLoadMore = false;
        mHasNextPage = info.isHasNextPage();
        mNextPage = info.getNextPage();
        // Appends the next page and hands the same list back to the adapter.
        mList.addAll(info.getList());
        mAdapter.setDataList(mList);
    }
}
