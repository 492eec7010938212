/*
 * Fetches pages of the newest dynamics from the shared service, either the first page for a fresh
 * load or a caller-chosen page. Both methods build the same request with a pageNumber entry and
 * run the same response checks. They differ only in the page sent and in the view callback that
 * receives it: onSuccess or onLoadMoreSuccess. A nonzero server code passes on the server's
 * message, an HTTP error or empty body sends an empty message, and a transport failure goes to
 * onNetError.
 */
package com.belrerex.bud708090.presenter.impl;

import com.belrerex.bud708090.bean.NetResponse;
import com.belrerex.bud708090.bean.PageInfo;
import com.belrerex.bud708090.bean.ShowDynamic;
import com.belrerex.bud708090.net.NetManager;
import com.belrerex.bud708090.presenter.interf.NewestPresenter;
import com.belrerex.bud708090.view.NewestView;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewestPresenterImpl implements NewestPresenter {
    private NewestView mView;

    public NewestPresenterImpl(NewestView view) {
        mView = view;
    }

    @Override
    public void loadData() {
        Map<String,Object> map = new HashMap<>();
        // A fresh load always asks for page 1, whatever page the view last reached.
        map.put("pageNumber",1);
        Call<NetResponse<PageInfo<ShowDynamic>>> call = NetManager.service().getNewestDynamics(map);
        call.enqueue(new Callback<NetResponse<PageInfo<ShowDynamic>>>() {
            @Override
            public void onResponse(Call<NetResponse<PageInfo<ShowDynamic>>> call, Response<NetResponse<PageInfo<ShowDynamic>>> response) {
                if (response.isSuccessful() && response.body() != null){
                    NetResponse<PageInfo<ShowDynamic>> result = response.body();
                    if (result.getCode() == 0){
                        PageInfo<ShowDynamic> data = result.getData();
                        mView.onSuccess(data);
                    }else {
                        mView.onFailed(result.getMsg());
                    }
                }else {
                    // An HTTP error or missing body reports an empty message, so any text the user
                    // sees in this case must come from the view.
                    mView.onFailed("");
                }
            }

            @Override
            public void onFailure(Call<NetResponse<PageInfo<ShowDynamic>>> call, Throwable t) {
                mView.onNetError(t.toString());
            }
        });
    }

    @Override
    public void loadMore(int nextPage) {
        Map<String,Object> map = new HashMap<>();
        // nextPage is sent unchanged and not checked, so the caller keeps the paging count, for
        // example passing 2 after the first load.
        map.put("pageNumber",nextPage);
        Call<NetResponse<PageInfo<ShowDynamic>>> call = NetManager.service().getNewestDynamics(map);
        call.enqueue(new Callback<NetResponse<PageInfo<ShowDynamic>>>() {
            @Override
            public void onResponse(Call<NetResponse<PageInfo<ShowDynamic>>> call, Response<NetResponse<PageInfo<ShowDynamic>>> response) {
                if (response.isSuccessful() && response.body() != null){
                    NetResponse<PageInfo<ShowDynamic>> result = response.body();
                    if (result.getCode() == 0){
                        PageInfo<ShowDynamic> data = result.getData();
                        // A separate callback lets the view handle this page apart from the first
                        // one.
                        mView.onLoadMoreSuccess(data);
                    }else {
                        mView.onFailed(result.getMsg());
                    }
                }else {
                    mView.onFailed("");
                }
            }

            @Override
            public void onFailure(Call<NetResponse<PageInfo<ShowDynamic>>> call, Throwable t) {
                mView.onNetError(t.toString());
            }
        });
    }
}
