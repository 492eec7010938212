/*
 * Shows a searchable, paged list of circles and lets the user open a circle, open another member's
 * home page, or go to circle creation. Every query goes through the presenter's searchCircle with
 * the shared searchMap, which holds the name filter and the page number. Results come back in
 * onSearchCircleSucc, which either replaces the list or appends to it, depending on the load-more
 * flag passed with the request. Loading more starts when scrolling stops at the last row;
 * swipe-to-refresh, the keyboard search action and clearing the search box each restart at page 0.
 */
package com.belrerex.bud708090.ui.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.belrerex.bud708090.R;
import com.belrerex.bud708090.adapter.MoreCircleAdapter;
import com.belrerex.bud708090.base.BaseActivity;
import com.belrerex.bud708090.bean.Circle;
import com.belrerex.bud708090.bean.PageInfo;
import com.belrerex.bud708090.bean.User;
import com.belrerex.bud708090.presenter.impl.CirclePresenterImpl;
import com.belrerex.bud708090.presenter.interf.CirclePresenter;
import com.belrerex.bud708090.utils.AppUserUtil;
import com.belrerex.bud708090.view.CircleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CircleListActivity extends BaseActivity implements CircleView, TextWatcher, TextView.OnEditorActionListener {

    @BindView(R.id.back)
    ImageView mBack;
    @BindView(R.id.create)
    ImageView mCreate;
    @BindView(R.id.et_search)
    EditText mEtSearch;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;


    /**
     * Holds the rows shown in the adapter; item clicks read from it by adapter position, so it
     * must change whenever the adapter's data changes.
     */
    private List<Circle> mList;

    private LinearLayoutManager manager;

    /**
     * Set while a load-more request is in flight so that repeated idle scroll events send only one
     * request; success, failure and network error all clear it.
     */
    private boolean isLoadMore;

    private MoreCircleAdapter mAdapter;

    private CirclePresenter mPresenter;

    /**
     * Holds the query parameters for every search; refresh and load-more reuse whatever circleName
     * is already stored, so they keep the current filter.
     */
    private Map<String, Object> searchMap;
    @BindView(R.id.swf)
    SwipeRefreshLayout mSwf;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_circle_list;
    }

    public CircleListActivity() {
        mList = new ArrayList<>();
        isLoadMore = false;
    }

    @Override
    protected void initView() {
        super.initView();

        manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);

        mAdapter = new MoreCircleAdapter(this);
        mRecyclerView.setAdapter(mAdapter);

        // The presenter reports back through the CircleView methods of this activity.
        mPresenter = new CirclePresenterImpl(this);

        // The first load asks for page 0 with an empty name and load-more false, so
        // onSearchCircleSucc fills the list from scratch.
        searchMap = new HashMap<>();
        searchMap.put("circleName", "");
        searchMap.put("pageNumber", 0);
        mPresenter.searchCircle(searchMap, false);
    }

    @Override
    protected void initListener() {
        super.initListener();

        mAdapter.setOnItemViewClickListener(new MoreCircleAdapter.OnItemViewClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(CircleListActivity.this, CircleHomeActivity2.class);
                // The position is used to index mList, which relies on mList matching the
                // adapter's rows.
                intent.putExtra("id", mList.get(position).getId());
                goToActivity(intent, false);
            }

            @Override
            public void onPhotoClick(User user) {
                // Tapping an avatar does nothing when the user is the logged-in user.
                if (user.getId() != AppUserUtil.getUser().getId()){
                Intent intent = new Intent(CircleListActivity.this, UserHomeActivity.class);
                intent.putExtra("userId", user.getId());
                goToActivity(intent, false);
                }
            }
        });

        mEtSearch.addTextChangedListener(this);
        mEtSearch.setOnEditorActionListener(this);

        mSwf.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is hidden at once rather than when the result arrives.
                mSwf.setRefreshing(false);
                // Resetting to page 0 with load-more false makes the result replace the list
                // instead of appending to it.
                searchMap.put("pageNumber", 0);
                mPresenter.searchCircle(searchMap, false);

            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Glide loads images only while the list is idle and is paused while it scrolls or
                // flings.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Glide.with(CircleListActivity.this).resumeRequests();
                    int lastVisibleItemPosition = manager.findLastVisibleItemPosition();
                    // With 20 rows, a last visible position of 19 meets 19 >= 20 - 1 and can
                    // trigger a load; with an empty list, any position of -1 or more passes.
                    if (lastVisibleItemPosition >= mList.size() - 1) {
                        // mHasNextPage and mNextPage come from the most recent search result, so
                        // loading more before any result arrives is skipped.
                        if (mHasNextPage && !isLoadMore) {
                            // loadMore
                            isLoadMore = true;
                            searchMap.put("pageNumber", mNextPage);
                            mPresenter.searchCircle(searchMap, true);
                        }
                    }
                } else {
                    Glide.with(CircleListActivity.this).pauseRequests();
                }
            }
        });
    }

    @OnClick({R.id.back, R.id.create})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.create:
                switchCreate();
                break;
        }
    }

    private void switchCreate() {
        Intent intent = new Intent(this, CreateCircleActivity.class);
        goToActivity(intent, false);
    }

    /**
     * Paging state copied from the last PageInfo received in onSearchCircleSucc.
     */
    private boolean mHasNextPage;
    private int mNextPage;
    @Override
    public void onSuccess(PageInfo<User> list, boolean isloadMore) {

    }

    @Override
    public void onFailed(String result) {
        logd(result);
        // Clearing the flag lets the next idle scroll at the bottom try the load again.
        isLoadMore = false;
    }

    @Override
    public void onNetError(String msg) {
        logd(msg);
        isLoadMore = false;
    }

    @Override
    public void onRandomCirclesSucc(List<Circle> list) {

    }

    @Override
    public void onGetCirclesSucc(PageInfo<Circle> pageInfo, boolean isLoadMore) {

    }

    @Override
    public void onSearchCircleSucc(PageInfo<Circle> pageInfo, boolean isLoadMore) {
        // Clears the in-flight flag first, so a page that brings no list still allows the next
        // load-more.
        this.isLoadMore = false;
        mHasNextPage = pageInfo.isHasNextPage();
        mNextPage = pageInfo.getNextPage();
        List<Circle> list = pageInfo.getList();
        // A missing page leaves the shown list untouched; an empty first page empties it.
        if (list != null && mAdapter != null) {
            if (isLoadMore) {
                mList.addAll(list);
                mAdapter.setMoreData(list);
            } else {
                mList.clear();
                mList.addAll(list);
                mAdapter.setDataList(mList);
            }
        }
    }

    /**
     * True after a keyboard search with a non-empty name, so that clearing the box triggers
     * exactly one reload of the unfiltered list.
     */
    private boolean hasSearch;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String name = mEtSearch.getText().toString().trim();
        // Text only becomes empty this way after a search has been done, so plain typing and
        // deleting before any search sends no request.
        if (TextUtils.isEmpty(name) && hasSearch) {
            searchMap.put("circleName", "");
            searchMap.put("pageNumber", 0);
            mPresenter.searchCircle(searchMap, false);
            hasSearch = false;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String name = mEtSearch.getText().toString().trim();
            // An empty or whitespace-only query still consumes the action but sends nothing.
            if (TextUtils.isEmpty(name)) {
                return true;
            }
            searchMap.put("circleName", name);
            searchMap.put("pageNumber", 0);
            mPresenter.searchCircle(searchMap, false);
            hasSearch = true;
            return true;
        }
        return false;
    }
}
