/*
 * Loads the feed of dynamics from followed users one page at a time for an AttentionView. loadData
 * always requests page 1 and reports through onSuccess, while loadMore requests a caller-given
 * page and reports through onLoadMoreSuccess, so the view can replace or append. Both share the
 * same failure handling. A server code other than 0 passes the server message to onFailed, an HTTP
 * error or missing body calls onFailed with an empty string, and a transport error goes to
 * onNetError.
 */
package com.belrerex.bud708090.presenter.impl;

import com.belrerex.bud708090.bean.NetResponse;
import com.belrerex.bud708090.bean.PageInfo;
import com.belrerex.bud708090.bean.ShowDynamic;
import com.belrerex.bud708090.net.NetManager;
import com.belrerex.bud708090.presenter.interf.AttentionPresenter;
import com.belrerex.bud708090.view.AttentionView;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AttentionPresenterImpl implements AttentionPresenter {

    private AttentionView mView;

    public AttentionPresenterImpl(AttentionView view) {
        this.mView = view;
    }

    @Override
    public void loadData() {
        Map<String, Object> map = new HashMap<>();
        // Paging starts at 1 here, sent under the same "pageNumber" key that loadMore uses.
        map.put("pageNumber", 1);
        NetManager.service().getAttentionDynamics(map).enqueue(new Callback<NetResponse<PageInfo<ShowDynamic>>>() {
            @Override
            public void onResponse(Call<NetResponse<PageInfo<ShowDynamic>>> call, Response<NetResponse<PageInfo<ShowDynamic>>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    NetResponse<PageInfo<ShowDynamic>> result = response.body();
                    if (result.getCode() == 0) {
                        PageInfo<ShowDynamic> data = result.getData();
                        mView.onSuccess(data);
                    }else {
                        mView.onFailed(result.getMsg());
                    }
                }else {
                    // The empty message marks a failure with no server text, as distinct from the
                    // getMsg() case above.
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
        Map<String, Object> map = new HashMap<>();
        map.put("pageNumber", nextPage);
        NetManager.service().getAttentionDynamics(map).enqueue(new Callback<NetResponse<PageInfo<ShowDynamic>>>() {
            @Override
            public void onResponse(Call<NetResponse<PageInfo<ShowDynamic>>> call, Response<NetResponse<PageInfo<ShowDynamic>>> response) {

                if (response.isSuccessful() && response.body() != null) {
                    NetResponse<PageInfo<ShowDynamic>> result = response.body();
                    if (result.getCode() == 0) {
                        PageInfo<ShowDynamic> data = result.getData();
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
