/*
 * Loads the comments about the user in mUserId directly through the Retrofit service, one page at
 * a time, with no presenter. getCommentList queues the request, and its callback routes a body to
 * onGetCommentSucc, which appends a load-more page or replaces the list. Page 0 is fetched again
 * when the view is created, when the user pulls to refresh, when the fragment becomes visible and
 * when sendOneComment is called. isLoadMore stops overlapping next-page requests and is cleared on
 * every outcome of a load-more call.
 */
package com.belrerex.bud708090.ui.fragment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.belrerex.bud708090.R;
import com.belrerex.bud708090.adapter.UserCommentAdapter;
import com.belrerex.bud708090.base.BaseFragment;
import com.belrerex.bud708090.bean.PageInfo;
import com.belrerex.bud708090.bean.UserAssess;
import com.belrerex.bud708090.net.NetManager;
import com.belrerex.bud708090.ui.activity.UserHomeActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentUserFragment extends BaseFragment {
    /**
     * Set through setUserId before the view is created; each request and the photo-click check use
     * it.
     */
    private int mUserId;
    private LinearLayoutManager manager;
    private UserCommentAdapter mAdapter;
    private List<UserAssess> mList=new ArrayList<>();
    private int mNextPage;
    private boolean mHasNextPage;
    private boolean isLoadMore=false;
    @BindView(R.id.swf)
    SwipeRefreshLayout mSwf;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @Override
    protected int getLayout() {
        return R.layout.fragment_comment_user;
    }

    public void setUserId(int userId) {
        this.mUserId = userId;
    }

    @Override
    protected void initView() {
        super.initView();
        manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        mAdapter=new UserCommentAdapter(getActivity());
        mRecyclerView.setAdapter(mAdapter);
        getCommentList(0, false);
    }
    /**
     * Reloads from page 0 so a comment that was just posted shows up at the top of a fresh list.
     */
    public void sendOneComment(){
        getCommentList(0,false);
    }
    /**
     * The request runs asynchronously, and Retrofit on Android delivers the callbacks on the main
     * thread, so they may touch views and lists directly. A non-2xx reply or an empty body is
     * treated like a network failure.
     */
    private void getCommentList(int page, final boolean loadMord) {
        NetManager.service().getCommentList(mUserId, page).enqueue(new Callback<PageInfo<UserAssess>>() {
            @Override
            public void onResponse(Call<PageInfo<UserAssess>> call, Response<PageInfo<UserAssess>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    PageInfo<UserAssess> info = response.body();
                    onGetCommentSucc(info, loadMord);
                } else {
                    isLoadMore = false;
                    logd("加载用户评论失败");
                }
            }

            @Override
            public void onFailure(Call<PageInfo<UserAssess>> call, Throwable t) {
                isLoadMore = false;
                logd("加载用户评论失败"+t.toString());
            }
        });
    }

    private void onGetCommentSucc(PageInfo<UserAssess> info, boolean loadMord) {
        // The caller already filters out null bodies; this check only logs.
        if(info==null){
            logd("加载用户评论的info为null");
        }else {
            mHasNextPage = info.isHasNextPage();
            mNextPage = info.getNextPage();
            if (loadMord) {
                isLoadMore = false;
                mList.addAll(info.getList());

                mAdapter.setMoreDataList(info.getList());
            } else {
                mList.clear();
                mList.addAll(info.getList());
                // A page-0 load can be started from setUserVisibleHint, which may run before
                // initView has created the adapter, so the replace path checks for it.
                if (mAdapter != null)
                    mAdapter.setDataList(mList);
            }
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        mAdapter.setOnItemViewClickListener(new UserCommentAdapter.OnItemViewClickListener() {
            @Override
            public void onPhotoClick(int index) {
                int userId = mList.get(index).getUserId();
                // Photos of the profile owner or of the signed-in user (default -1 when none is
                // stored) open nothing.
                if(userId!=mUserId&&userId!=getSP(getActivity(),"userId",-1)) {
                    Intent intent = new Intent(getActivity(), UserHomeActivity.class);
                    intent.putExtra("userId", userId);
                    goTo(intent);
                }
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Glide.with(getActivity()).resumeRequests();
                    int last = manager.findLastVisibleItemPosition();
                    // Checked only once scrolling stops: with 10 comments, reaching position 9
                    // asks for mNextPage if another page exists and none is loading. Glide is
                    // paused while the list moves.
                    if (last >= mList.size() - 1 && mHasNextPage && !isLoadMore) {
                        isLoadMore = true;
                        getCommentList(mNextPage, true);
                    }
                } else {
                    Glide.with(getActivity()).pauseRequests();
                }
            }
        });
        mSwf.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped before the request, not when it completes.
                mSwf.setRefreshing(false);
                getCommentList(0, false);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment becomes visible, for example when paged into view, the first page
        // is reloaded.
        if (isVisibleToUser) {
            getCommentList(0, false);
        }
    }
}
