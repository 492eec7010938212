/*
 * Loads one page of the chat list and hands it to a ChatListView, unlike the other presenters
 * without implementing an interface. getChatList passes loadmore back with the data so the view
 * can append or replace. Any unsuccessful response or transport failure goes to
 * onGetchatlistFaile, and the transport case is marked by a distinct message suffix.
 */
package com.belrerex.bud708090.presenter.impl;

import com.belrerex.bud708090.bean.ChatListBean;
import com.belrerex.bud708090.bean.NetResponse;
import com.belrerex.bud708090.bean.PageInfo;
import com.belrerex.bud708090.net.NetManager;
import com.belrerex.bud708090.view.ChatListView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChatListPresenterImpl {

    private ChatListView mView;

    public ChatListPresenterImpl(ChatListView view) {
        this.mView = view;
    }

    public void getChatList(int page, final boolean loadmore) {
        NetManager.service().getChatList(page).enqueue(new Callback<NetResponse<PageInfo<ChatListBean>>>() {
            @Override
            public void onResponse(Call<NetResponse<PageInfo<ChatListBean>>> call, Response<NetResponse<PageInfo<ChatListBean>>> response) {
                // Success needs HTTP success, a body and code 0; the page data is then passed on
                // unchecked.
                if (response.isSuccessful() && response.body() != null && response.body().getCode() == 0) {
                    mView.onGetChatlistSucc(response.body().getData(), loadmore);
                }else {
                    mView.onGetchatlistFaile("加载列表失败");
                }
            }

            @Override
            public void onFailure(Call<NetResponse<PageInfo<ChatListBean>>> call, Throwable t) {
                mView.onGetchatlistFaile("加载列表失败 -2");
            }
        });
    }
}
