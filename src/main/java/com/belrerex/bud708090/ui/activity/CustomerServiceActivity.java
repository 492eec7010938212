/*
 * Shows a paged chat thread with customer service and sends typed messages through a presenter,
 * which answers through the CustomerServiceView callbacks. initView sets up the list and asks the
 * presenter for the first page. onSuccess replaces the whole list and scrolls to its last item; a
 * pull on the swipe layout asks for the next page only while mHasNextPage is true, and
 * onLoadMoreSuccess appends that page. mNextPage and mHasNextPage carry the paging state between
 * these callbacks. The send button stays disabled while the trimmed input is empty or a send is
 * pending, and a successful send clears the input and reloads the first page.
 */
package com.belrerex.bud708090.ui.activity;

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

import com.belrerex.bud708090.R;
import com.belrerex.bud708090.adapter.CustomerServiceAdapter;
import com.belrerex.bud708090.base.BaseActivity;
import com.belrerex.bud708090.bean.CustomerServiceBean;
import com.belrerex.bud708090.bean.PageInfo;
import com.belrerex.bud708090.presenter.impl.CustomerServicePresenterImpl;
import com.belrerex.bud708090.presenter.interf.CustomerServicePresenter;
import com.belrerex.bud708090.view.CustomerServiceView;
import com.belrerex.bud708090.widget.MyLinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 *@class 我的客服页
 */

public class CustomerServiceActivity extends BaseActivity implements MyLinearLayout.OnInputListener, TextView.OnEditorActionListener,
        TextWatcher,CustomerServiceView {

    @BindView(R.id.back)
    ImageView mBack;
    @BindView(R.id.chat_name)
    TextView mChatName;
    @BindView(R.id.parent_layout)
    MyLinearLayout mParentLayout;
    @BindView(R.id.swf)
    SwipeRefreshLayout mSwf;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.input)
    EditText mInput;
    @BindView(R.id.send)
    ImageView mSend;
    private CustomerServicePresenter mPresenter;
    private CustomerServiceAdapter mAdapter;
    /**
     * Rows handed to the adapter: cleared and refilled on each first-page load, and appended to on
     * each further page.
     */
    private List<CustomerServiceBean> mDataList = new ArrayList<>();
    /**
     * Page number to request next, taken from the last PageInfo received; used only while
     * mHasNextPage is true.
     */
    private int mNextPage;
    private boolean mHasNextPage;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_customer_service;
    }

    @Override
    protected void initView() {
        super.initView();
        // Starts dimmed and disabled because the input is empty; afterTextChanged enables it once
        // non-blank text is typed.
        mSend.setAlpha(0.5f);
        mSend.setEnabled(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        mAdapter = new CustomerServiceAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        mPresenter = new CustomerServicePresenterImpl(this);
        // The presenter is assigned only here, and the refresh and send paths reuse this same
        // instance.
        mPresenter.loadData();
    }

    @Override
    protected void initListener() {
        super.initListener();
        mParentLayout.setOnInputListener(this);
        mInput.setOnEditorActionListener(this);
        mInput.addTextChangedListener(this);
        mSwf.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped at once. A pull does nothing when the list is empty or
                // the last page has already arrived.
                mSwf.setRefreshing(false);
                if(mAdapter.getItemCount() > 0 && mHasNextPage) {
                    mPresenter.loadMoreData(mNextPage);
                }
            }
        });
    }

    @OnClick({R.id.back, R.id.send})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.send:
                switchSend();
                break;
            default:
                break;
        }
    }

    @Override
    public void onChange() {
        mRecyclerView.smoothScrollToPosition(mAdapter.getItemCount() - 1);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The keyboard's Send action works like tapping the send button, but only while the button
        // is enabled, so blank input or a pending send is ignored. Returning true consumes the
        // action in both cases.
        if (v.getId() == R.id.input && actionId == EditorInfo.IME_ACTION_SEND) {
            if(mSend.isEnabled()) {
                switchSend();
            }
            return true;
        }
        return false;
    }

    private void switchSend() {
        String content = mInput.getText().toString();
        // Disabling before the request stops a second tap or keyboard Send from posting the same
        // text twice. onSendSuccess keeps it disabled and onSendFailed enables it again.
        mSend.setEnabled(false);
        mPresenter.sendMessage(content);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Trimming makes whitespace-only text, such as three spaces, count as empty, so the button
        // stays dimmed and disabled.
        String input = s.toString().trim();
        if(TextUtils.isEmpty(input)) {
            mSend.setAlpha(0.5f);
        } else {
            mSend.setAlpha(1f);
        }
        mSend.setEnabled(!TextUtils.isEmpty(input));
    }

    @Override
    public void onSuccess(PageInfo<CustomerServiceBean> info) {
        logd(info.toString());
        mHasNextPage = info.isHasNextPage();
        mNextPage = info.getNextPage();
        // A first-page load replaces rather than appends, so after a send the reloaded page shows
        // the new message. The scroll then goes to the last item, or to position 0 when the page
        // is empty.
        mDataList.clear();
        mDataList.addAll(info.getList());
        mAdapter.setDataList(mDataList);
        if(mAdapter.getItemCount() == 0) {
            mRecyclerView.smoothScrollToPosition(0);
        } else {
            mRecyclerView.smoothScrollToPosition(mAdapter.getItemCount() -1);
        }
    }

    @Override
    public void onLoadMoreSuccess(PageInfo<CustomerServiceBean> info) {
        mSwf.setRefreshing(false);
        mHasNextPage = info.isHasNextPage();
        mNextPage = info.getNextPage();
        // The new rows are appended to mDataList and also passed on their own to the adapter
        // through setMoreList.
        mDataList.addAll(info.getList());
        mAdapter.setMoreList(info.getList());
    }

    @Override
    public void onSendSuccess() {
        mInput.getText().clear();
        mSend.setEnabled(false);
        // Reloading the first page, rather than inserting a row locally, is how the sent message
        // appears in the list.
        mPresenter.loadData();
    }

    @Override
    public void onSendFailed(String e) {
        // Enabled again so the text, which is still in the input, can be sent once more.
        mSend.setEnabled(true);
    }


    @Override
    public void onFailed(String e) {
        mSwf.setRefreshing(false);
        logd(e);
    }

    @Override
    public void onNetError(String e) {
        mSwf.setRefreshing(false);
        logd(e);
    }
}
