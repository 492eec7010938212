/*
 * Searches users by name one page at a time and hands the results to a SearchUserListener, passing
 * the isLoadMore flag through unchanged so the listener can tell a new search from a further page.
 */
package com.belrerex.bud708090.presenter.impl;

import com.belrerex.bud708090.bean.PageInfo;
import com.belrerex.bud708090.bean.User;
import com.belrerex.bud708090.net.NetManager;
import com.belrerex.bud708090.presenter.interf.SearchUserPresenter;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchUserPresenterImpl implements SearchUserPresenter {

    private SearchUserListener mListener;

    public SearchUserPresenterImpl(SearchUserListener listener) {
        mListener = listener;
    }

    @Override
    public void searchUser(String keyword, int page, final boolean isLoadMore) {

        Map<String,Object> map = new HashMap<>();
        map.put("userName", keyword);
        map.put("pageNumber", page);
        // Unlike the other calls, this one expects a bare PageInfo rather than a NetResponse
        // wrapper, so there is no code field to check and HTTP status alone decides success.
        NetManager.service().searchUser(map).enqueue(new Callback<PageInfo<User>>() {
            @Override
            public void onResponse(final Call<PageInfo<User>> call, final Response<PageInfo<User>> response) {
                if(response.isSuccessful()) {
                    mListener.onSearchUsers(response.body(), isLoadMore);
                } else {
                    // A failed HTTP status reports an empty message; only a transport failure
                    // carries text, taken from the Throwable.
                    mListener.onSearchFailed("");
                }
            }

            @Override
            public void onFailure(final Call<PageInfo<User>> call, final Throwable t) {
                mListener.onSearchFailed(t.toString());
            }
        });
    }
}
