/*
 * Lists the users the current user follows, loaded through a presenter and extended page by page
 * when the list is scrolled to its end. A photo tap opens that user's home page. Unfollow calls
 * the network service directly, removes the row on success, and posts EventBus event 24 with
 * attention false. mDataList mirrors the adapter's data, and row indexes refer to it.
 */
package com.belrerex.bud708090.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.belrerex.bud708090.R;
import com.belrerex.bud708090.adapter.ILikeAdapter;
import com.belrerex.bud708090.base.BaseFragment;
import com.belrerex.bud708090.bean.NetResponse;
import com.belrerex.bud708090.bean.PageInfo;
import com.belrerex.bud708090.bean.User;
import com.belrerex.bud708090.events.MyEvent;
import com.belrerex.bud708090.net.NetManager;
import com.belrerex.bud708090.presenter.impl.FansPresenterImpl;
import com.belrerex.bud708090.ui.activity.UserHomeActivity;
import com.belrerex.bud708090.view.FansView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * "我喜欢的"页面
 */

public class ILikeFragment extends BaseFragment implements FansView {


    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    private FansPresenterImpl mPresenter;
    /**
     * Row indexes from the adapter index into this list, so it is kept in the same order as the
     * adapter's data.
     */
    private List<User> mDataList = new ArrayList<>();
    private ILikeAdapter mAdapter;
    /**
     * Paging cursor, updated by both success callbacks and read by the scroll listener.
     */
    private int mNextPage;
    private boolean mHasNextPage;
    /**
     * True from the load-more request until a success or failure callback, which blocks duplicate
     * requests.
     */
    private boolean isLoadMore = false;

    @Override
    protected int getLayout() {
        return R.layout.fragment_like_info;
    }


    @Override
    protected void initView() {
        super.initView();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mAdapter = new ILikeAdapter(getActivity());
        mRecyclerView.setAdapter(mAdapter);
        mPresenter = new FansPresenterImpl(this);
        // Initial load of followed users; the reply arrives in onSuccess.
        mPresenter.loadAttentionData();
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Checks only when scrolling stops. If the last visible row is the last item, it requests
        // mNextPage, unless no pages remain or a request is already loading.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    LinearLayoutManager manager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                    int lastVisibleItemPosition = manager.findLastVisibleItemPosition();
                    if (lastVisibleItemPosition >= mAdapter.getItemCount() - 1) {
                        if (mHasNextPage && !isLoadMore) {
                            isLoadMore = true;
                            mPresenter.loadFansMore(mNextPage);
                        }
                    }
                }
            }
        });
        mAdapter.setOnItemViewClickListener(mViewClickListener);
    }


    private ILikeAdapter.OnItemViewClickListener mViewClickListener = new ILikeAdapter.OnItemViewClickListener() {
        @Override
        public void onClick(View view, int index) {
            switch (view.getId()) {
                case R.id.photo:
                    switchPhoto(index);
                    break;
                case R.id.un_like:
                    switchUnlike(index);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 取消关注
     */
    private void switchUnlike(final int index) {

        // The id is captured before the request because index may point at a different row by the
        // time the reply arrives.
        final Integer userId = mDataList.get(index).getId();

        Map<String, Object> map = new HashMap<>();
        // type false asks the service to remove attention for userPid.
        map.put("userPid", userId);
        map.put("type", false);
        NetManager.service().attention(map).enqueue(new Callback<NetResponse<Boolean>>() {
            @Override
            public void onResponse(Call<NetResponse<Boolean>> call, Response<NetResponse<Boolean>> response) {
                // The row is removed only on HTTP success with a body whose code is 0; any other
                // reply, and onFailure, leaves the list unchanged.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (response.body().getCode() == 0) {
                            // mDataList is searched by id when the reply arrives, since the list
                            // may have changed meanwhile.
                            for (int i = 0; i < mDataList.size(); i++) {
                                if (userId.equals(mDataList.get(i).getId())) {
                                    mDataList.remove(i);
                                    break;
                                }
                            }
                            mAdapter.setDataList(mDataList);
                            // Tells other subscribers, such as the home card deck, that this user
                            // is no longer liked.
                            Map<String, Object> map = new HashMap<>();
                            map.put("userId", userId);
                            map.put("attention", false);
                            EventBus.getDefault().post(new MyEvent(24, map));
                        }
                    }
                }

            }

            @Override
            public void onFailure(Call<NetResponse<Boolean>> call, Throwable t) {

            }
        });
    }

    /**
     * 照片点击，跳到用户主页
     */
    private void switchPhoto(int index) {
        Integer userId = mDataList.get(index).getId();
        Intent intent = new Intent(getActivity(), UserHomeActivity.class);
        intent.putExtra("userId", userId);
        goTo(intent);
    }


    /*
   * 成功加载喜欢的内容
   */
    @Override
    public void onSuccess(PageInfo<User> info) {
        // Replaces the list with the first page and stores the cursor for later pages; the view
        // and the adapter are used only if non-null.
        if (mRecyclerView != null) {
            mRecyclerView.setEnabled(true);
        }
        mHasNextPage = info.isHasNextPage();
        mNextPage = info.getNextPage();
        mDataList.clear();
        mDataList.addAll(info.getList());
        if (mAdapter != null) {
            mAdapter.setDataList(mDataList);
        }
    }

    @Override
    public void onFailed(String e) {
        // Clears the guard so the next scroll to the end can retry.
        isLoadMore = false;
    }

    @Override
    public void onNerError(String e) {
        isLoadMore = false;
    }

    @Override
    public void onLoadMoreSuccess(PageInfo<User> info) {
        // Appends to mDataList and passes only the new page to the adapter, keeping both in the
        // same order.
        isLoadMore = false;
        mHasNextPage = info.isHasNextPage();
        mNextPage = info.getNextPage();
        mDataList.addAll(info.getList());
        if (mAdapter != null) {
            mAdapter.setMoreDataList(info.getList());
        }
    }


    /*刷新喜欢的列表*/
    private void refreshLike(Map<String, Object> map) {
        // An unlike removes the first matching row locally. A new like reloads from the server,
        // since that user is not in the local list.
        boolean attention = (boolean) map.get("attention");
        if (!attention) {
            int userId = (int) map.get("userId");
            for (int i = 0; i < mDataList.size(); i++) {
                if (mDataList.get(i).getId() == userId) {
                    User user = mDataList.get(i);
                    mDataList.remove(user);
                    mAdapter.setDataList(mDataList);
                    return;
                }
            }
        } else {
            mPresenter.loadAttentionData();
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
