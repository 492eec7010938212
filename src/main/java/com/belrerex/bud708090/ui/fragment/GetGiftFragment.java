/*
 * Lists received gifts in a vertical list: the first page is requested as soon as the view is set
 * up, and later pages when scrolling stops at the end. The isLoadMore flag is set before a
 * load-more request and cleared by the load-more success, failure and network-error callbacks, so
 * a second request cannot start while one is pending. Each success stores the next page number and
 * the has-next flag for the scroll listener to use.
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

public class GetGiftFragment extends BaseFragment implements GiftView {
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    private GetGiftAdapter mAdapter;

    private boolean mHasNextPage;
    private int mNextPage;
    private GiftPresenter mPresenter;
    /**
     * Holds every gift loaded so far: it is reset by a first-page result and appended to by each
     * later page.
     */
    private List<GiftBean> mList = new ArrayList<>();
    private boolean isLoadMore;

    @Override
    protected int getLayout() {
        return R.layout.fragment_gift;
    }

    @Override
    protected void initView() {
        super.initView();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
        mAdapter = new GetGiftAdapter(getActivity(),1);
        mRecyclerView.setAdapter(mAdapter);

        mPresenter = new GiftPresenterImpl(this);
        mPresenter.loadGifts(1,0,false);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The cast relies on the LinearLayoutManager set in initView.
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                    int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

                    // With 20 items in the adapter, stopping with position 19 visible starts a
                    // request, but only if none is pending and the server reported another page.
                    if (lastVisibleItemPosition >= mAdapter.getItemCount() - 1 && !isLoadMore && mHasNextPage) {
                        isLoadMore = true;
                        // Uses the same first argument as the initial call, with the stored next
                        // page and true where the initial call passed false.
                        mPresenter.loadGifts(1,mNextPage,true);
                    }
                }
            }
        });
    }

    @Override
    public void onNetError(String e) {
        isLoadMore = false;
    }

    @Override
    public void onSuccess(PageInfo<GiftBean> info) {
        mList.clear();
        mList.addAll(info.getList());
        mNextPage = info.getNextPage();
        mHasNextPage = info.isHasNextPage();
        // Updates the adapter only if initView has already created it.
        if (mAdapter != null) {
            mAdapter.setDataList(mList);
        }
    }


    @Override
    public void onLoadMoreSuccess(PageInfo<GiftBean> info) {
        isLoadMore = false;
        mList.addAll(info.getList());
        mNextPage = info.getNextPage();
        mHasNextPage = info.isHasNextPage();
        if (mAdapter != null) {
            mAdapter.setDataList(info.getList());
        }
    }

    @Override
    public void onFailed(String e) {
        isLoadMore = false;
    }
}
