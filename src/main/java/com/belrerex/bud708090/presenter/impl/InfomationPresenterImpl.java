/*
 * Loads one user's detail page with two chained requests: the basic User first, then that user's
 * mate selection. Both results reach the view together through onLoadInfoSucc. A failure at either
 * step ends the chain with onFailed or onNetError, so the view gets exactly one outcome per call.
 */
package com.belrerex.bud708090.presenter.impl;

import com.belrerex.bud708090.bean.MateSelection;
import com.belrerex.bud708090.bean.NetResponse;
import com.belrerex.bud708090.bean.User;
import com.belrerex.bud708090.net.NetManager;
import com.belrerex.bud708090.presenter.interf.InfomationPresenter;
import com.belrerex.bud708090.view.InfomationView;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 用户详情 presenter 的实现类
 */

public class InfomationPresenterImpl implements InfomationPresenter {

    private InfomationView mView;

    public InfomationPresenterImpl(InfomationView view) {
        mView = view;
    }

    /**
     * For example, uid 0 or -3 is rejected at once with onFailed and no request is sent.
     */
    @Override
    public void loadUserInfo(int uid) {
        //用来监视是否uid 传进来的是否是0
        if (uid <= 0){
            mView.onFailed("不合法的uid");
        }else {
            Map<String,Object> map =new HashMap<>();
            map.put("userId",uid);
            NetManager.service().getUserInfo(map).enqueue(new Callback<NetResponse<User>>() {
                @Override
                public void onResponse(Call<NetResponse<User>> call, Response<NetResponse<User>> response) {
                    if (response.isSuccessful() && response.body() != null && response.body().getCode() == 0){
                        User user = response.body().getData();
                        // The second request starts only after the first succeeds, so the order is
                        // fixed.
                        loadUserMateInfo(user);
                    }else {
                        mView.onFailed("加载用户基本资料失败");
                    }

                }

                @Override
                public void onFailure(Call<NetResponse<User>> call, Throwable t) {
                    mView.onNetError(t.toString());
                }
            });
        }
    }

    /**
     *  加载用户匹配资料
     */

    private void loadUserMateInfo(final User user) {
            // A code-0 response with no user data ends here instead of sending a query with no id.
            if (user == null){
                mView.onFailed("查询不到用户信息");
            }else {
                // Uses the id from the returned user, not the uid that was requested.
                int uid = user.getId();
                Map<String, Object> map = new HashMap<>();
                map.put("userId",uid);
                NetManager.service().getMateInfo(map).enqueue(new Callback<NetResponse<MateSelection>>() {
                    @Override
                    public void onResponse(Call<NetResponse<MateSelection>> call, Response<NetResponse<MateSelection>> response) {
                        if (response.isSuccessful() && response.body() != null && response.body().getCode() == 0) {
                            MateSelection ms = response.body().getData();
                            // The user captured from the first response is delivered together with
                            // the mate selection in one callback.
                            mView.onLoadInfoSucc(user, ms);
                        } else {
                            mView.onFailed("加载用户匹配资料失败");
                        }
                    }

                    @Override
                    public void onFailure(Call<NetResponse<MateSelection>> call, Throwable t) {

                            mView.onNetError(t.toString());
                    }
                });
            }

    }
}
