/*
 * Lists the user's chat conversations in a vertical RecyclerView, loaded page by page through
 * ChatListPresenterImpl. Page 0 is requested at startup. When scrolling stops on the last row and
 * the previous response reported another page, that page is requested as a load-more. Results
 * return through ChatListView: a fresh load replaces mList, and a load-more appends to it.
 */
package com.belrerex.bud708090.ui.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.belrerex.bud708090.R;
import com.belrerex.bud708090.adapter.MyChatListAdapter;
import com.belrerex.bud708090.base.BaseActivity;
import com.belrerex.bud708090.bean.ChatListBean;
import com.belrerex.bud708090.bean.PageInfo;
import com.belrerex.bud708090.presenter.impl.ChatListPresenterImpl;
import com.belrerex.bud708090.view.ChatListView;

import java.util.ArrayList;
import java.util.List;

public class MyChatListActivity extends BaseActivity implements ChatListView {

    @BindView(R.id.back)
    ImageView mBack;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    /**
     * Activity-side copy of the rows. Click handlers index into it by adapter position, so it must
     * stay in step with the adapter.
     */
    private List<ChatListBean> mList = new ArrayList<>();
    private ChatListPresenterImpl mPresenter;
    private MyChatListAdapter mAdapter;
    private LinearLayoutManager manager;
    //是否有下一页
    private boolean mHasNextPage;
    //下一页
    private int mNextPage;
    //是否是加载更多
    private boolean isLoadMore = false;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_chat_list;
    }

    @Override
    protected void initView() {
        super.initView();
        manager = new LinearLayoutManager(this, OrientationHelper.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new MyChatListAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        mPresenter = new ChatListPresenterImpl(this);
        // Page 0 with loadMore false, so the result replaces the whole list.
        mPresenter.getChatList(0, false);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mAdapter.setOnItemViewClickListener(new MyChatListAdapter.OnItemViewClickListener() {
            @Override
            public void onItemClick(int position) {
                // Opens ChatActivity with the other user's id, photo and name taken from the
                // clicked row.
                Intent intent = new Intent(MyChatListActivity.this, ChatActivity.class);
                intent.putExtra("userId", mList.get(position).getUserPid());
                intent.putExtra("photo", mList.get(position).getImage());
                intent.putExtra("userName", mList.get(position).getUserName());
                goToActivity(intent, false);
            }

            @Override
            public void onPhotoClick(int position) {
                Intent intent = new Intent(MyChatListActivity.this, UserHomeActivity.class);
                intent.putExtra("userId", mList.get(position).getUserPid());
                goToActivity(intent, false);
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastVisibleItemPosition = manager.findLastVisibleItemPosition();
                    // Fires when the last visible position reaches the final row, for example row
                    // 19 of 20. isLoadMore blocks repeat requests until the success or failure
                    // callback clears it.
                    if (lastVisibleItemPosition >= (mList.size() - 1) && mHasNextPage && !isLoadMore) {
                        isLoadMore = true;
                        mPresenter.getChatList(mNextPage, true);
                    }
                }
            }
        });
    }

    @OnClick(R.id.back)
    public void onClick() {
        onBackPressed();
    }

    @Override
    public void onGetChatlistSucc(PageInfo<ChatListBean> pageInfo, boolean loadMore) {
        // Each response supplies the next page number and the has-next flag, so a last page sets
        // mHasNextPage to false and stops further requests.
        mNextPage = pageInfo.getNextPage();
        mHasNextPage = pageInfo.isHasNextPage();
        List<ChatListBean> list = pageInfo.getList();
        if (loadMore) {
            isLoadMore = false;
            mList.addAll(list);
            // The adapter gets only the new page, while mList keeps the full set.
            mAdapter.setMoreDataList(list);
        } else {
            mList.clear();
            mList.addAll(list);
            mAdapter.setDataList(mList);
        }
    }

    @Override
    public void onGetchatlistFaile(String e) {
        // Clearing the flag lets the next idle scroll retry the same page.
        isLoadMore = false;
        logd(e);
    }

}
