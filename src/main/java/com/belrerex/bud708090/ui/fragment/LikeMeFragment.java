/*
 * Pages through users fetched by loadFansData and loadFansMore, and lets the user like one back or
 * open their profile. initView sends the first request. onSuccess replaces mDataList and the
 * adapter rows, and onLoadMoreSuccess appends a page; both record the next page number and whether
 * one exists. The scroll listener requests that page when the last row is visible, guarded by
 * isLoadMore. Liking back calls the attention endpoint directly and, on success, only marks the
 * in-memory User as liked.
 */
package com.belrerex.bud708090.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.belrerex.bud708090.R;
import com.belrerex.bud708090.adapter.LikeMeAdapter;
import com.belrerex.bud708090.base.BaseFragment;
import com.belrerex.bud708090.bean.NetResponse;
import com.belrerex.bud708090.bean.PageInfo;
import com.belrerex.bud708090.bean.User;
import com.belrerex.bud708090.net.NetManager;
import com.belrerex.bud708090.presenter.impl.FansPresenterImpl;
import com.belrerex.bud708090.ui.activity.UserHomeActivity;
import com.belrerex.bud708090.view.FansView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 喜欢我的人
 */
public class LikeMeFragment extends BaseFragment implements FansView {


    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    /**
     * Backs the adapter's rows; click positions index into it, and switchLike reads and updates
     * its User objects.
     */
    private List<User> mDataList = new ArrayList<>();
    private LikeMeAdapter mAdapter;
    private boolean mHasNextPage;
    private int mNextPage;
    private boolean isLoadMore;
    private FansPresenterImpl mPresenter;

    @Override
    protected int getLayout() {
        return R.layout.fragment_like_info;
    }

    @Override
    protected void initView() {
        super.initView();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayout.VERTICAL, false));
        mAdapter = new LikeMeAdapter(getActivity());
        mRecyclerView.setAdapter(mAdapter);
        mPresenter = new FansPresenterImpl(this);
        // The first load takes no page number; later pages go through loadFansMore with the number
        // saved from the latest result.
        mPresenter.loadFansData();
    }

    @Override
    protected void initListener() {
        super.initListener();
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager manager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                    int lastVisibleItemPosition = manager.findLastVisibleItemPosition();
                    // Example: with 10 rows, stopping with index 9 visible gives 9 >= 9, so page
                    // mNextPage is requested if mHasNextPage is true and no request is pending.
                    if(lastVisibleItemPosition >= mAdapter.getItemCount()-1 && mHasNextPage && !isLoadMore) {
                        // Cleared by onLoadMoreSuccess, onFailed or onNerError, so at most one
                        // page request is outstanding at a time.
                        isLoadMore = true;
                        mPresenter.loadFansMore(mNextPage);
                    }
                }
            }
        });
        mAdapter.setOnItemViewClickListener(mViewClickListener);
    }

    private LikeMeAdapter.OnItemViewClickListener mViewClickListener = new LikeMeAdapter.OnItemViewClickListener() {
        @Override
        public void onClick(View v, int position) {
            // The like button (id un_like) and the photo share this listener; the tapped view's id
            // selects the action, and any other id does nothing.
            int id = v.getId();
            switch (id){
                case R.id.un_like:
                    switchLike(position);
                    break;

                case R.id.photo:
                    switchPhoto(position);
                    break;
            }
        }
    };

    /**
     * 跳转到用户首页
     * @param position
     */
    private void switchPhoto(int position) {
        Integer userId = mDataList.get(position).getId();
        Intent intent = new Intent(getActivity(), UserHomeActivity.class);
        intent.putExtra("userId", userId);
        goTo(intent);
    }

    /**
     * 发送喜欢
     * @param position
     */
    private void switchLike(final int position) {
        User user = mDataList.get(position);
        Integer userId = user.getId();
        // A user already marked as liked gets only a toast, and no request is sent.
        if(user.isAttention()){
            toast("您已经喜欢过了");
        } else {
            Map<String, Object> map = new HashMap<>();
            map.put("userPid", userId);
            // type true asks the attention endpoint to add a like, the opposite of the false sent
            // when removing one in LikeEachotherFragment.
            map.put("type", true);
            NetManager.service().attention(map).enqueue(new Callback<NetResponse<Boolean>>() {
                @Override
                public void onResponse(Call<NetResponse<Boolean>> call, Response<NetResponse<Boolean>> response) {
                    if(response.isSuccessful() && response.body() != null){
                        if(response.body().getCode() == 0){
                            // On success the User at the original position is updated in memory
                            // only; this callback sends no adapter update, so the change shows
                            // when the row is next bound.
                            User user = mDataList.get(position);
                            user.setAttention(true);
                            logd("关注成功");
                        }
                    }
                }

                @Override
                public void onFailure(Call<NetResponse<Boolean>> call, Throwable t) {

                }
            });
        }
    }

    @Override
    public void onSuccess(PageInfo<User> info) {
        // Re-enables the list, stores the page state, and replaces all rows with the first page.
        mRecyclerView.setEnabled(true);
        mHasNextPage = info.isHasNextPage();
        mNextPage = info.getNextPage();
        mDataList.clear();
        mDataList.addAll(info.getList());
        mAdapter.setDataList(mDataList);
    }

    @Override
    public void onFailed(String e) {
        isLoadMore = false;

    }

    @Override
    public void onNerError(String e) {
        isLoadMore = false;
    }



    @Override
    public void onLoadMoreSuccess(PageInfo<User> info) {
        isLoadMore = false;
        mHasNextPage = info.isHasNextPage();
        mNextPage = info.getNextPage();
        // mDataList keeps every loaded user, while the adapter is given only the new page to
        // append.
        mDataList.addAll(info.getList());
        mAdapter.setMoreDataList(info.getList());
    }
}
