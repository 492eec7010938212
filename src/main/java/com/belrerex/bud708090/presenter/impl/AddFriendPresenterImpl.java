/*
 * Searches for users by a key string and reports the outcome to an AddFriendView. loadFriends
 * wraps the key in a request map and sends it asynchronously through the shared NetManager
 * service. The Retrofit callback then calls exactly one of three view methods: onSuccess with a
 * non-empty list, onFailed for an HTTP error, a missing body or an empty result, and onError for a
 * transport failure.
 */
package com.belrerex.bud708090.presenter.impl;

import com.belrerex.bud708090.bean.NetResponse;
import com.belrerex.bud708090.bean.User;
import com.belrerex.bud708090.net.NetManager;
import com.belrerex.bud708090.presenter.interf.AddFriendPresenter;
import com.belrerex.bud708090.view.AddFriendView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddFriendPresenterImpl implements AddFriendPresenter {

    private AddFriendView mAddFriendView;

    public AddFriendPresenterImpl(AddFriendView addFriendView) {
        this.mAddFriendView = addFriendView;
    }

    @Override
    public void loadFriends(String key) {
        // The key is sent under the "parameter" field; a null key goes into the map as is.
        Map<String, Object> map = new HashMap<>();
        map.put("parameter", key);

        NetManager.service().searchFriend(map).enqueue(new Callback<NetResponse<List<User>>>() {
            @Override
            public void onResponse(Call<NetResponse<List<User>>> call, Response<NetResponse<List<User>>> response) {
                if (response.isSuccessful() && response.body() != null) {

                    NetResponse<List<User>> response1 = response.body();
                    List<User> list = response.body().getData();
                    // A null or empty data list is handled like a failed call, so onSuccess never
                    // receives an empty list.
                    if (list != null && list.size() > 0) {
                        mAddFriendView.onSuccess(list);
                    }else {
                        mAddFriendView.onFailed();
                    }

                }else {
                    mAddFriendView.onFailed();
                }
            }

            @Override
            public void onFailure(Call<NetResponse<List<User>>> call, Throwable t) {
                mAddFriendView.onError(t.toString());
            }
        });

    }
}
