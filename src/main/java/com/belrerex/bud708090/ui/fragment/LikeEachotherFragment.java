/*
 * Pages through users fetched by loadLikeEachOtherData and lets the user remove a like or open a
 * profile from each row. initView requests page 0. onSuccess replaces mDataList and the adapter
 * data, and onLoadMoreSuccess appends a page; both store the page state used by the scroll
 * listener. Removing a like calls the attention endpoint directly, deletes the row by user id on
 * success, and posts event 24 with the change. refreshLike applies a map of that same shape to
 * this list, either removing a row or reloading page 0.
 */
package com.belrerex.bud708090.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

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
 * 互相喜欢的人
 */
public class LikeEachotherFragment extends BaseFragment implements FansView{

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    /**
     * Backs the adapter's rows; positions from the click listener index into this list.
     */
    private List<User> mDataList = new ArrayList<>();
    private ILikeAdapter mAdapter;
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
        mAdapter = new ILikeAdapter(getActivity());
        mRecyclerView.setAdapter(mAdapter);
        mPresenter = new FansPresenterImpl(this);
        // Page 0 is loaded as soon as the view exists; further pages are requested only when a
        // scroll reaches the end.
        mPresenter.loadLikeEachOtherData(0);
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
                    // The end check uses the adapter's item count. Example: with 10 rows, stopping
                    // with index 9 visible gives 9 >= 9, so a request goes out if another page
                    // exists and none is pending.
                    if(lastVisibleItemPosition >= mAdapter.getItemCount()-1 && mHasNextPage && !isLoadMore) {
                        // Set before the request so later idle events do not resend it; onFailed,
                        // onNerError and onLoadMoreSuccess clear it.
                        isLoadMore = true;
                        mPresenter.loadLikeEachOtherData(mNextPage);
                    }
                }
            }
        });
        mAdapter.setOnItemViewClickListener(mViewClickListener);
    }



    private ILikeAdapter.OnItemViewClickListener mViewClickListener = new ILikeAdapter.OnItemViewClickListener() {
        @Override
        public void onClick(View v, int position) {
            // One listener serves both the unlike button and the photo; the tapped child view's id
            // picks the action, and any other id is ignored.
            int id = v.getId();
            switch (id){
                case R.id.un_like:
                    switchUnlike(position);
                    break;

                case R.id.photo:
                    switchPhoto(position);
                    break;
            }
        }
    };

    /**
     * 取关
     * @param position
     */
    private void switchUnlike(final int position) {
        // Captured as final so the callback can find the row by this id later instead of trusting
        // the position.
        final Integer userId = mDataList.get(position).getId();
        Map<String, Object> map = new HashMap<>();
        // With type false, the attention request removes the like for the user given as userPid.
        map.put("userPid", userId);
        map.put("type", false);
        NetManager.service().attention(map).enqueue(new Callback<NetResponse<Boolean>>() {
            @Override
            public void onResponse(Call<NetResponse<Boolean>> call, Response<NetResponse<Boolean>> response) {
                if(response.isSuccessful() && response.body() != null){
                    // Only a body code of 0 counts as success; other codes, unsuccessful HTTP
                    // responses and onFailure leave the row in place.
                    if(response.body().getCode() == 0){
                        // The row is looked up by user id when the response arrives, since the
                        // list may have changed meanwhile.
                        for (int i = 0; i < mDataList.size(); i++) {
                            if (userId != null && userId.equals(mDataList.get(i).getId())) {
                                mDataList.remove(i);
                                mAdapter.setDataList(mDataList);
                                break;
                            }
                        }

                        // The posted map uses the "userId" and "attention" keys that refreshLike
                        // reads, under event code 24.
                        Map<String, Object> map = new HashMap<>();
                        map.put("userId", userId);
                        map.put("attention", false);
                        EventBus.getDefault().post(new MyEvent(24, map));
                    }

                }
            }

            @Override
            public void onFailure(Call<NetResponse<Boolean>> call, Throwable t) {

            }
        });
    }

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

    @Override
    public void onSuccess(PageInfo<User> info) {
        // Both view fields are null-checked so a result arriving while they are unset does not
        // throw.
        if(mRecyclerView != null){
            mRecyclerView.setEnabled(true);
        }
        mHasNextPage = info.isHasNextPage();
        mNextPage = info.getNextPage();
        // A first-page result discards all rows loaded earlier and refills the list from this
        // page.
        mDataList.clear();
        mDataList.addAll(info.getList());
        if(mAdapter != null) {
            mAdapter.setDataList(mDataList);
        }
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
        // mDataList gets the full set, while the adapter receives only the new page through
        // setMoreDataList.
        mDataList.addAll(info.getList());
        if(mAdapter != null) {
            mAdapter.setMoreDataList(info.getList());
        }
    }

    private void refreshLike(Map<String, Object> map) {
        // Expects a Boolean under "attention" and, when it is false, an Integer under "userId",
        // the shape posted by switchUnlike.
        boolean atten = (boolean) map.get("attention");
        if(!atten) {
            int userId = (int) map.get("userId");
            for (int i = 0; i < mDataList.size(); i++) {
                if (mDataList.get(i).getId() == userId) {
                    User user = mDataList.get(i);
                    // The method returns right after removing, so the loop never continues over
                    // the shortened list.
                    mDataList.remove(user);
                    mAdapter.setDataList(mDataList);
                    return;
                }
            }
        } else {
            // A new like cannot be placed in the list locally, so the list is requested again from
            // page 0.
            mPresenter.loadLikeEachOtherData(0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
