/*
 * Shows a paged list of users and lets the user search them by name. Every query goes through
 * SearchUserPresenter.searchUser(name, page, loadMore), and results return in onSearchUsers: a
 * fresh search replaces mList and the adapter data, while a load-more appends to both. When
 * scrolling stops at the last item and the server reported another page, mNextPage is requested,
 * and isLoadMore blocks a second request until the first returns or fails. Clearing the search box
 * reloads the unfiltered list, and the keyboard search action runs a filtered search. Glide
 * requests are paused while scrolling and resumed when idle.
 */
package com.belrerex.bud708090.ui.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.belrerex.bud708090.R;
import com.belrerex.bud708090.adapter.SearchUserAdapter;
import com.belrerex.bud708090.base.BaseActivity;
import com.belrerex.bud708090.bean.PageInfo;
import com.belrerex.bud708090.bean.User;
import com.belrerex.bud708090.presenter.impl.SearchUserPresenterImpl;
import com.belrerex.bud708090.presenter.interf.SearchUserPresenter;
import com.belrerex.bud708090.utils.AppUserUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索用户
 */
public class SearchUserActivity extends BaseActivity implements TextWatcher, TextView.OnEditorActionListener, SearchUserPresenter.SearchUserListener {

    @BindView(R.id.et_search)
    EditText mEtSearch;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    private SearchUserAdapter mAdapter;
    private SearchUserPresenter mPresenter;
    private String mUserName;
    /**
     * Mirrors the adapter's data; click indexes and the end-of-list check read it, so it must
     * change together with setDataList and setMoreDataList.
     */
    private List<User> mList = new ArrayList<>();
    private LinearLayoutManager manager;
    /**
     * True while a load-more request is pending; reset in onSearchUsers for non-empty load-more
     * results and in onSearchFailed.
     */
    private boolean isLoadMore;
    /**
     * Taken from the last non-empty PageInfo; an empty result leaves it and mNextPage unchanged.
     */
    private boolean mHasNextPage;
    private int mNextPage;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_user;
    }

    @Override
    protected void initView() {
        super.initView();
        manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new SearchUserAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        mPresenter = new SearchUserPresenterImpl(this);
        //初始化搜索结果全部的用户数据
        mUserName = "";
        // An empty name at page 0 loads all users when the screen opens.
        mPresenter.searchUser(mUserName,0,false);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mEtSearch.addTextChangedListener(this);
        mEtSearch.setOnEditorActionListener(this);
        mAdapter.setOnItemViewClickListener(new SearchUserAdapter.OnItemViewClickListener() {
            @Override
            public void onPhotoClick(int index) {
                User user = mList.get(index);
                // Tapping your own avatar does nothing; any other user opens UserHomeActivity with
                // "userId".
                if (user.getId()!= AppUserUtil.getUser().getId()){
                    Intent intent = new Intent(SearchUserActivity.this, UserHomeActivity.class);
                    intent.putExtra("userId",user.getId());
                    goToActivity(intent,false);
                }
            }
        });
        //防止卡顿，判断是否到了底部
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState==RecyclerView.SCROLL_STATE_IDLE){
                    //继续加载图片
                    Glide.with(SearchUserActivity.this).resumeRequests();
                    //当前最后一个条目对应的索引
                    int lastVisibleItemPosition = manager.findLastVisibleItemPosition();
                    // Fires when the last visible position reaches the final index: with 20 users
                    // loaded, position 19 gives 19 >= 19.
                    if (lastVisibleItemPosition>=mList.size()-1){
                        //到了最后一个条目
                        if (mHasNextPage){
                            if (!isLoadMore){
                                isLoadMore = true;
                                mPresenter.searchUser(mUserName,mNextPage,true);
                            }
                        }
                    }
                }else{
                    //滑动中或者触摸中，停止图片的加载
                    Glide.with(SearchUserActivity.this).pauseRequests();
                }
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        //内容改变时，判断是否为空，为空的时候重新每页展示全部用户
        String searchName = mEtSearch.getText().toString().trim();
        // Only emptying the box runs a query here; typed text waits for the keyboard's search
        // action.
        if (TextUtils.isEmpty(searchName)){
            mUserName = "";
            mPresenter.searchUser(mUserName,0,false);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId== EditorInfo.IME_ACTION_SEARCH){
            //按下搜索键
            String searchName = mEtSearch.getText().toString().trim();
            // An empty or whitespace-only query is ignored, but the action is still consumed by
            // returning true.
            if (!TextUtils.isEmpty(searchName)){
                mUserName = searchName;
                mPresenter.searchUser(mUserName,0,false);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onSearchUsers(PageInfo<User> users,boolean loadMore) {
        logd("搜索有数据");
        if (users!=null&&users.getList()!=null&&users.getList().size()>0){
            //有搜索结果，展示
            if (mAdapter!=null){
                mHasNextPage = users.isHasNextPage();
                mNextPage = users.getNextPage();
                // isLoadMore is reset only on this path and in onSearchFailed, so an empty
                // load-more response leaves it set.
                if (loadMore){
                    isLoadMore = false;
                    mList.addAll(users.getList());
                    mAdapter.setMoreDataList(users.getList());
                }else{
                    // mList is refilled in place before being handed to the adapter, so both hold
                    // the same entries.
                    mList.clear();
                    mList.addAll(users.getList());
                    mAdapter.setDataList(mList);
                }
            }
        }else{
            //没有搜索结果
            if (!loadMore&&!TextUtils.isEmpty(mUserName)){
                mList.clear();
                mAdapter.setDataList(mList);
                toast("没有符合搜索条件的用户");
            }
        }
    }

    @Override
    public void onSearchFailed(String e) {
        isLoadMore = false;
        logd("搜索错误"+e);
    }
}
