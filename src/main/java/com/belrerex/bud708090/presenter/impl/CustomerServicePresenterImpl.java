/*
 * Drives a message-style screen backed by a paged news list. loadData fetches page 0, loadMoreData
 * fetches a page chosen by the caller, and sendMessage posts text; each request is queued through
 * NetManager.service(). First and later pages report through separate view callbacks, so the view
 * can replace or append, and sends report separately from loads. Every transport failure reaches
 * onNetError with the throwable's text.
 */
package com.belrerex.bud708090.presenter.impl;

import com.belrerex.bud708090.bean.CustomerServiceBean;
import com.belrerex.bud708090.bean.NetResponse;
import com.belrerex.bud708090.bean.PageInfo;
import com.belrerex.bud708090.net.NetManager;
import com.belrerex.bud708090.presenter.interf.CustomerServicePresenter;
import com.belrerex.bud708090.view.CustomerServiceView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CustomerServicePresenterImpl implements CustomerServicePresenter {
    private CustomerServiceView mView;

    public CustomerServicePresenterImpl(CustomerServiceView view){
        this.mView = view;
    }

    @Override
    public void loadData(){
        // The initial load is fixed to page 0. loadMoreData uses whatever page number its caller
        // passes.
        NetManager.service().getNewsList(0).enqueue(new Callback<NetResponse<PageInfo<CustomerServiceBean>>>() {
            @Override
            public void onResponse(Call<NetResponse<PageInfo<CustomerServiceBean>>> call,
                                   Response<NetResponse<PageInfo<CustomerServiceBean>>> response) {
                // An HTTP error, an empty body, or a non-zero code goes to onFailed. The data
                // itself is not inspected before onSuccess.
                if(!response.isSuccessful() || response.body() == null
                        || response.body().getCode() != 0){
                    mView.onFailed("");
                    return;
                }
                PageInfo<CustomerServiceBean> pageInfo = response.body().getData();
                mView.onSuccess(pageInfo);
            }

            @Override
            public void onFailure(Call<NetResponse<PageInfo<CustomerServiceBean>>> call, Throwable t) {
                mView.onNetError(t.toString());
            }
        });
    }

    @Override
    public void loadMoreData(int page) {
        // Same request as loadData but with the caller's page. Only the success callback differs,
        // so the result is appended rather than replacing the list.
        NetManager.service().getNewsList(page).enqueue(new Callback<NetResponse<PageInfo<CustomerServiceBean>>>() {
            @Override
            public void onResponse(Call<NetResponse<PageInfo<CustomerServiceBean>>> call,
                                   Response<NetResponse<PageInfo<CustomerServiceBean>>> response) {
                if(!response.isSuccessful() || response.body() == null
                        || response.body().getCode() != 0){
                    mView.onFailed("");
                    return;
                }
                PageInfo<CustomerServiceBean> pageInfo = response.body().getData();
                mView.onLoadMoreSuccess(pageInfo);
            }

            @Override
            public void onFailure(Call<NetResponse<PageInfo<CustomerServiceBean>>> call, Throwable t) {
                mView.onNetError(t.toString());
            }
        });
    }

    @Override
    public void sendMessage(String message) {
        // The message string is passed directly as the request argument.
        NetManager.service().sendNewsList(message).enqueue(new Callback<NetResponse<Boolean>>() {
            @Override
            public void onResponse(Call<NetResponse<Boolean>> call, Response<NetResponse<Boolean>> response) {
                // A send succeeds whenever code is 0. The Boolean payload is not read.
                if(!response.isSuccessful() || response.body() == null
                        || response.body().getCode() != 0){
                    mView.onSendFailed("");
                    return;
                }
                mView.onSendSuccess();
            }

            @Override
            public void onFailure(Call<NetResponse<Boolean>> call, Throwable t) {
                // Send failures share onNetError with both loads, so that callback alone does not
                // identify which request failed.
                mView.onNetError(t.toString());
            }
        });
    }
}
