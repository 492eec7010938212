/*
 * Links a circle's home screen to the server. Each public method builds a request through
 * NetManager.service(), queues it to run asynchronously, and reports the outcome to the
 * CircleHomeView given to the constructor. The circle loader and the member-page loader treat a
 * non-zero business code as failure. Joining passes whatever code and message the server returned
 * to the view. Exiting succeeds only when the code is 0 and the data flag is true. The presenter
 * keeps no state besides the view, so calls can be issued in any order and their callbacks can
 * complete in any order.
 */
package com.belrerex.bud708090.presenter.impl;

import android.util.Log;

import com.belrerex.bud708090.bean.Circle;
import com.belrerex.bud708090.bean.NetResponse;
import com.belrerex.bud708090.bean.PageInfo;
import com.belrerex.bud708090.bean.User;
import com.belrerex.bud708090.net.NetManager;
import com.belrerex.bud708090.presenter.interf.CircleHomePresenter;
import com.belrerex.bud708090.view.CircleHomeView;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CircleHomePresenterImpl implements CircleHomePresenter {
    /**
     * Receives every result. It is read inside the callbacks after a request completes, so it must
     * remain usable until then.
     */
    private CircleHomeView mView;

    public CircleHomePresenterImpl(CircleHomeView view) {
        mView = view;
    }

    @Override
    public void getCircleHome(int id) {
        NetManager.service().getCircleHome(id).enqueue(new Callback<NetResponse<Circle>>() {
            @Override
            public void onResponse(Call<NetResponse<Circle>> call, Response<NetResponse<Circle>> response) {
                // Three cases count as failure: an HTTP error status, an empty body, or a body
                // whose code is not 0. Only code 0 reaches onHomeSucc.
                if(!response.isSuccessful() || response.body() == null || response.body().getCode() != 0){
                    mView.onFailed("加载圈子信息失败");
                    return ;
                }
                mView.onHomeSucc(response.body().getData());
            }

            @Override
            public void onFailure(Call<NetResponse<Circle>> call, Throwable t) {
                // Runs when no response arrived at all. The message ends in -2 so the view can
                // tell it apart from the server-side failure above.
                mView.onFailed("加载圈子信息失败 -2");
            }
        });
    }

    @Override
    public void getCircleUsers(int id, int page, boolean loadMore) {
        // Parameters go out as a map. pageNumber is passed through unchanged, so the caller must
        // use the server's page numbering.
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("pageNumber", page);
        NetManager.service().getCircleUsers(map).enqueue(new Callback<NetResponse<PageInfo<User>>>() {
            @Override
            public void onResponse(Call<NetResponse<PageInfo<User>>> call, Response<NetResponse<PageInfo<User>>> response) {
                if(!response.isSuccessful() || response.body() == null || response.body().getCode() != 0){
                    mView.onFailed("加载圈子用户失败");
                    return ;
                }
                // loadMore is captured from the call and sent back with the page, so the view can
                // either append to the member list or replace it.
                mView.onCircleUsersSucc(response.body().getData(), loadMore);
            }

            @Override
            public void onFailure(Call<NetResponse<PageInfo<User>>> call, Throwable t) {
                mView.onFailed("加载圈子用户失败 -2");
            }
        });
    }

    @Override
    public void joinCircle(int id, Integer proId) {
        Map<String, Object> map = new HashMap<>();
        map.put("circleId", id);
        // circleProblemId is sent only when a question id is supplied. For example, id 5 with a
        // null proId produces the map {circleId=5}.
        if(proId != null){
            map.put("circleProblemId", proId);
        }
        Log.d("测试", "joinCircle: " + map.toString());
        NetManager.service().joinCircle(map).enqueue(new Callback<NetResponse<Boolean>>() {
            @Override
            public void onResponse(Call<NetResponse<Boolean>> call, Response<NetResponse<Boolean>> response) {
                // Unlike the loaders, this method does not treat a non-zero code as failure. The
                // code and message go to onJoinSucc, which must interpret them.
                if(!response.isSuccessful() || response.body() == null){
                    mView.onFailed("加入失败");
                    return;
                }
                NetResponse<Boolean> nrb = response.body();
                mView.onJoinSucc(nrb.getCode(), nrb.getMsg());
            }

            @Override
            public void onFailure(Call<NetResponse<Boolean>> call, Throwable t) {
                mView.onFailed("加入失败 -2"+ t.toString());
            }
        });
    }

    @Override
    public void exitCircle(int id) {
        NetManager.service().exitCircle(id).enqueue(new Callback<NetResponse<Boolean>>() {
            @Override
            public void onResponse(Call<NetResponse<Boolean>> call, Response<NetResponse<Boolean>> response) {
                if(!response.isSuccessful() || response.body() == null){
                    mView.onExitFailed("退出该圈子失败");
                    return;
                }
                NetResponse<Boolean> nrb = response.body();
                // Exit counts as success only when code is 0 and data is true. Any other body
                // shows the server's own message, so code 0 with data false still goes to
                // onExitFailed.
                if(nrb.getCode() == 0 && nrb.getData()){
                    mView.onExitSucc();
                }else {
                    mView.onExitFailed(nrb.getMsg());
                }
            }

            @Override
            public void onFailure(Call<NetResponse<Boolean>> call, Throwable t) {
                mView.onExitFailed("退出该圈子失败");
            }
        });
    }
}
