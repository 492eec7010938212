/*
 * Lists gifts in a vertical RecyclerView and pages through them with GiftPresenter. initView
 * requests the first page. When scrolling settles on the last item and the server reported a next
 * page, that page is requested and appended in onLoadMoreSuccess. isLoadMore blocks overlapping
 * load-more requests and is cleared by each callback that ends one.
 */
package com.belrerex.bud708090.ui.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.belrerex.bud708090.R;
import com.belrerex.bud708090.adapter.GetGiftAdapter;
import com.belrerex.bud708090.base.BaseFragment;
import com.belrerex.bud708090.bean.GiftBean;
import com.belrerex.bud708090.bean.PageInfo;
import com.belrerex.bud708090.presenter.impl.GiftPresenterImpl;
import com.belrerex.bud708090.presenter.interf.GiftPresenter;
import com.belrerex.bud708090.view.GiftView;

import java.util.ArrayList;
import java.util.List;

public class SendGiftFragment extends BaseFragment implements GiftView {


    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    private boolean mHasNextPage;
    private GetGiftAdapter mAdapter;
    private GiftPresenter mPresenter;
    /**
     * True from sending a load-more request until onLoadMoreSuccess, onFailed or onNetError clears
     * it.
     */
    private boolean isLoadMore;
    private int mNextPage;
    private List<GiftBean> mList = new ArrayList<>();

    @Override
    protected int getLayout() {
        return R.layout.fragment_gift;
    }

    @Override
    protected void initView() {
        super.initView();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mAdapter = new GetGiftAdapter(getActivity(),0);
        mRecyclerView.setAdapter(mAdapter);
        mPresenter = new GiftPresenterImpl(this);
        // First request, with page argument 0 and the load-more flag off.
        mPresenter.loadGifts(0, 0, false);

    }

    @Override
    protected void initListener() {
        super.initListener();
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int lastVisibleItemPosition = manager.findLastVisibleItemPosition();
                    // Fires only at the end of the list: with 20 items, the request is sent once
                    // position 19 is visible after scrolling stops.
                    if (lastVisibleItemPosition >= mAdapter.getItemCount() - 1) {
                        // Skips while a load is already in flight or when the last response
                        // reported no further pages.
                        if (!isLoadMore && mHasNextPage) {
                            isLoadMore = true;
                            mPresenter.loadGifts(0, mNextPage, true);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onNetError(String message) {
        // Clearing the flag lets the next scroll to the bottom retry the request.
        isLoadMore = false;

    }

    @Override
    public void onSuccess(PageInfo<GiftBean> data) {
        // Replaces everything with the first page's items.
        mList.clear();
        mList.addAll(data.getList());
        this.mNextPage = data.getNextPage();
        this.mHasNextPage = data.isHasNextPage();
        if (mAdapter != null) {
            mAdapter.setDataList(mList);
        }
    }

    @Override
    public void onLoadMoreSuccess(PageInfo<GiftBean> data) {
        isLoadMore = false;
        // Appends the page, so mList grows with each page; the next page number always comes from
        // the latest response.
        mList.addAll(data.getList());
        this.mNextPage = data.getNextPage();
        this.mHasNextPage = data.isHasNextPage();
        if (mAdapter != null) {
            // Passes mList, which holds every page, to the adapter.
            mAdapter.setDataList(mList);
        }
    }

    @Override
    public void onFailed(String msg) {
        isLoadMore = false;
    }
}
