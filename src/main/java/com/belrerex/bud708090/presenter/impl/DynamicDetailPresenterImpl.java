/*
 * Loads a single post and its comments for a detail screen. loadDynamicData fetches the post,
 * loadCommentData fetches comment page 1, and loadMoreComment fetches the page it is given. All
 * three are queued through NetManager.service() and reported to the DynamicDetailView. The two
 * comment methods send the same dynamicId/pageNumber map and differ only in the page and in which
 * success callback they call. The post and comment requests are independent and can complete in
 * either order.
 */
package com.belrerex.bud708090.presenter.impl;

import com.belrerex.bud708090.bean.DinamicQuire;
import com.belrerex.bud708090.bean.DynamicDetails;
import com.belrerex.bud708090.bean.NetResponse;
import com.belrerex.bud708090.bean.PageInfo;
import com.belrerex.bud708090.net.NetManager;
import com.belrerex.bud708090.presenter.interf.DynamicDetailPresenter;
import com.belrerex.bud708090.view.DynamicDetailView;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DynamicDetailPresenterImpl implements DynamicDetailPresenter {
    private DynamicDetailView mView;

    public DynamicDetailPresenterImpl(DynamicDetailView view){
        this.mView = view;
    }

    @Override
    public void loadDynamicData(int dynamicid) {
        // The detail endpoint returns a DinamicQuire body with no NetResponse wrapper, so only the
        // HTTP status and the presence of a body are checked.
        NetManager.service().getDynamicDetail(dynamicid).enqueue(new Callback<DinamicQuire>() {
            @Override
            public void onResponse(Call<DinamicQuire> call, Response<DinamicQuire> response) {
                if(!response.isSuccessful() || response.body() == null){
                    mView.onDynamicFaile("");
                    return;
                }

                DinamicQuire data = response.body();
                mView.onDynamicSuccess(data);
            }

            @Override
            public void onFailure(Call<DinamicQuire> call, Throwable t) {
                // All three requests send transport errors to the same onNetError callback.
                mView.onNetError(t.toString());
            }
        });
    }

    @Override
    public void loadCommentData(int dynamicid) {
        Map<String, Object> map = new HashMap<>();
        map.put("dynamicId", dynamicid);
        // The initial comment load is pinned to page 1, while loadMoreComment sends the page it
        // receives, for example 2 for the next page.
        map.put("pageNumber", 1);
        NetManager.service().getComment(map).enqueue(new Callback<NetResponse<PageInfo<DynamicDetails>>>() {
            @Override
            public void onResponse(Call<NetResponse<PageInfo<DynamicDetails>>> call, Response<NetResponse<PageInfo<DynamicDetails>>> response) {
                // Comment failures go to onCommentFailed, separate from post failures, so the post
                // can still display when its comments fail.
                if(!response.isSuccessful() || response.body() == null
                    || response.body().getCode() != 0){
                    mView.onCommentFailed("");
                    return;
                }
                PageInfo<DynamicDetails> pageInfo = response.body().getData();
                mView.onCommentSuccess(pageInfo);
            }

            @Override
            public void onFailure(Call<NetResponse<PageInfo<DynamicDetails>>> call, Throwable t) {
                mView.onNetError(t.toString());
            }
        });
    }

    @Override
    public void loadMoreComment(int dynamicid, int page) {
        Map<String, Object> map = new HashMap<>();
        map.put("dynamicId", dynamicid);
        map.put("pageNumber", page);
        NetManager.service().getComment(map).enqueue(new Callback<NetResponse<PageInfo<DynamicDetails>>>() {
            @Override
            public void onResponse(Call<NetResponse<PageInfo<DynamicDetails>>> call, Response<NetResponse<PageInfo<DynamicDetails>>> response) {
                if(!response.isSuccessful() || response.body() == null
                        || response.body().getCode() != 0){
                    mView.onCommentFailed("");
                    return;
                }
                PageInfo<DynamicDetails> pageInfo = response.body().getData();
                // Later pages go to onMoreCommentSuccess, so the view can append them to the
                // comments already shown.
                mView.onMoreCommentSuccess(pageInfo);
            }

            @Override
            public void onFailure(Call<NetResponse<PageInfo<DynamicDetails>>> call, Throwable t) {
                mView.onNetError(t.toString());
            }
        });
    }
}
