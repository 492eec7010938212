/*
 * Shows the wallet balance and income above a paged, swipe-refreshable list of transactions.
 * WalletPresenterImpl does the loading and reports back through the WalletView callbacks. Each
 * onResume reloads the wallet and page 0. Scrolling to the last item while mHasNextPage is true
 * requests mNextPage in load-more mode, and isLoadMore keeps only one such request in flight.
 * onTransactionSucc replaces the list on a normal response and appends on a load-more one.
 */
package com.belrerex.bud708090.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.belrerex.bud708090.R;
import com.belrerex.bud708090.adapter.TransactionAdapter;
import com.belrerex.bud708090.base.BaseActivity;
import com.belrerex.bud708090.bean.PageInfo;
import com.belrerex.bud708090.bean.TransactionBean;
import com.belrerex.bud708090.bean.WalletBean;
import com.belrerex.bud708090.presenter.impl.WalletPresenterImpl;
import com.belrerex.bud708090.presenter.interf.WalletPresenter;
import com.belrerex.bud708090.view.WalletView;

import java.util.ArrayList;
import java.util.List;

public class WalletActivity extends BaseActivity implements WalletView {

    /**
     * Filled by ButterKnife from these ids; initView and initListener dereference mRecyclerView
     * and mSwf, so binding must have happened by then.
     */
    @BindView(R.id.back)
    ImageView mBack;
    @BindView(R.id.money)
    TextView mMoney;
    @BindView(R.id.income)
    TextView mIncome;
    @BindView(R.id.charge)
    LinearLayout mCharge;
    @BindView(R.id.withdraw)
    LinearLayout mWithdraw;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.swf)
    SwipeRefreshLayout mSwf;

    private WalletPresenter mPresenter;
    /**
     * Holds every transaction loaded so far across pages; the adapter gets this whole list on a
     * replace and only the new page on load-more.
     */
    private List<TransactionBean> mList = new ArrayList<>();
    private TransactionAdapter mAdapter;
    /**
     * Both come from the latest PageInfo, whichever request produced it, and decide the next
     * load-more request.
     */
    private int mNextPage;
    private boolean mHasNextPage;
    private LinearLayoutManager manager;
    /**
     * Blocks a second load-more request until onTransactionSucc runs with loadMore true, or a
     * request fails.
     */
    private boolean isLoadMore = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallet;
    }

    @Override
    protected void initView() {
        super.initView();
        // mPresenter is null until this runs, yet onResume and both listeners call it.
        mPresenter = new WalletPresenterImpl(this);
        // Kept as a field because the scroll listener reads findLastVisibleItemPosition from it.
        manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new TransactionAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including after returning from ChargeActivity started by
        // switchCharge.
        mPresenter.refreshWallet();
        // Page 0 with loadMore false, so the response replaces mList rather than appending.
        mPresenter.getTransactions(0, false);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Updated on every scroll step in onScrolled and read once scrolling settles.
            private int mLastVisibleItemPosition;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Fires only when the adapter's final item is visible at rest; with 20 items,
                    // a last visible position of 19 triggers a request and 18 does not.
                    if (mLastVisibleItemPosition == mAdapter.getItemCount() - 1) {
                        if (mHasNextPage && !isLoadMore) {
                            // Set before the call so another idle event arriving before the
                            // response cannot request mNextPage twice.
                            isLoadMore = true;
                            mPresenter.getTransactions(mNextPage, true);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                mLastVisibleItemPosition = manager.findLastVisibleItemPosition();
            }
        });
        mSwf.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.getTransactions(0, false);
                // The spinner is hidden at once, not when the response arrives.
                mSwf.setRefreshing(false);
            }
        });
    }

    @OnClick({R.id.back, R.id.charge, R.id.withdraw})
    public void onClick(View view) {
        AlertDialog dialog;
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.charge:
                switchCharge();
                break;
            case R.id.withdraw:
                // Withdraw only shows an informational dialog with one confirm button; no request
                // is made.
                dialog = new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("该功能暂未开放")
                        .setPositiveButton("确定", null)
                        .create();
                dialog.show();
                // Buttons are recolored after show() because AlertDialog creates them only when
                // shown; before that, getButton returns null.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#879EE3"));
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#879EE3"));
                break;
        }
    }

    private void switchCharge() {
        Intent intent = new Intent(this, ChargeActivity.class);
        goToActivity(intent, false);
    }

    @Override
    public void onSuccess(WalletBean bean) {
        // A newline splits each label from its value, so the TextView shows them on two lines.
        mMoney.setText("余额\n" + bean.getMoney());
        mIncome.setText("收益\n" + bean.getIncome());
        logd(bean.toString());
    }

    @Override
    public void onFailed(String e) {
        // Both failure callbacks clear the guard whatever request failed, since they receive only
        // a message, so scrolling to the end can retry.
        isLoadMore = false;
        logd(e);
    }

    @Override
    public void onNetError(String e) {
        isLoadMore = false;
        logd(e);
    }

    @Override
    public void onTransactionSucc(PageInfo<TransactionBean> info, boolean loadMore) {
        // Paging state is stored before the adapter check, so it updates even when mAdapter is
        // null.
        mNextPage = info.getNextPage();
        mHasNextPage = info.isHasNextPage();
        if (mAdapter != null) {
            if (loadMore) {
                // Cleared on a load-more success or a failure, which allows the next page to be
                // requested.
                isLoadMore = false;
                // mList gets the new page while the adapter gets only that page; for example, 20
                // held items plus a 10-item page leave 30 in mList.
                mList.addAll(info.getList());
                mAdapter.setMoreDataList(info.getList());
            } else {
                // A normal response, from onResume or pull-to-refresh, discards earlier pages
                // before adding the new one.
                mList.clear();
                mList.addAll(info.getList());
                mAdapter.setDataList(mList);
            }
            // Logs the type of every held transaction after both an append and a replace.
            for (TransactionBean bean : mList) {
                int type = bean.getType();
                logd("type = " + type);
            }
        }
    }
}
