/*
 * Shows the friend list in two passes: first a cached contacts file for the stored phone number,
 * read at once, then the server's list, which is shown and written back to that file. The view's
 * onSuccess is therefore called up to twice per load, cache first, and the server data replaces
 * it. Friends are deleted by id with a separate request.
 */
package com.belrerex.bud708090.presenter.impl;

import android.content.Context;
import android.util.Log;

import com.belrerex.bud708090.bean.NetResponse;
import com.belrerex.bud708090.bean.User;
import com.belrerex.bud708090.net.NetManager;
import com.belrerex.bud708090.presenter.interf.MessageTabPresenter;
import com.belrerex.bud708090.utils.ContactFileUtil;
import com.belrerex.bud708090.utils.SPUtils;
import com.belrerex.bud708090.view.MessageTabView;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 消息选项卡 presenter 的实现类
 */

public class MessageTabPresenterImpl implements MessageTabPresenter {

    private MessageTabView mView;

    public MessageTabPresenterImpl(MessageTabView view) {
        mView = view;
    }

    /**
     * The path is filesDir/<userPhone>/contact.bud. When no phone is stored, "aaaa" is used as the
     * folder, so each phone number gets its own cache.
     */
    @Override
    public void loadFriends(Context context) {
        // 先读本地缓存, 再从网络加载
        String path = context.getFilesDir().getAbsolutePath() + File.separator
                + SPUtils.getSP(context,"userPhone","aaaa") + File.separator + "contact.bud";
        File file = new File(path);
        // The disk read runs synchronously before the network request is queued, so the cached
        // list always reaches the view before the server's list.
        loadFriendFromDisk(file);

        loadFriendFromService(file);
    }

    @Override
    public void deleteFriend( User user) {
       // Only the friend's id is sent. The rest of the User object is not used.
       final Map<String, Object> map = new HashMap<>();
        // 直接从user中获得id
        map.put("friendId", user.getId());
        NetManager.service().deleteFriend(map).enqueue(new Callback<NetResponse<Boolean>>() {
            @Override
            public void onResponse(Call<NetResponse<Boolean>> call, Response<NetResponse<Boolean>> response) {
                if (response.isSuccessful() && response.body() != null){
                    NetResponse<Boolean> mr = response.body();
                    // On code 0 the server's Boolean result goes to onDeleteFriend. Any other
                    // code, or a missing body, uses the same retry message.
                    if (mr.getCode() == 0){
                        mView.onDeleteFriend(mr.getData());
                    }else {
                        mView.onFailed("删除好友失败,稍后再试");
                    }
                }else {
                    mView.onFailed("删除好友失败,稍后再试");

                }
            }

            @Override
            public void onFailure(Call<NetResponse<Boolean>> call, Throwable t) {
                // A network failure is reported through onFailed with the same message, not
                // through onNetError.
                mView.onFailed("删除好友失败,稍后再试");
            }
        });

    }

    private void loadFriendFromDisk(File file) {
            // Whatever readContacts returns is passed to onSuccess unchecked.
            List<User> headers = ContactFileUtil.readContacts(file);
            Log.d("测试", "loadFriendFromDisk: " + headers);
            mView.onSuccess(headers);
    }


    private void loadFriendFromService(final File file) {
        NetManager.service().getFriendList().enqueue(new Callback<NetResponse<List<User>>>() {
            @Override
            public void onResponse(Call<NetResponse<List<User>>> call, Response<NetResponse<List<User>>> response) {
                if (response.isSuccessful() && response.body() != null){
                    NetResponse<List<User>> data = response.body();
                    if (data.getCode() == 0){
                        // The server list is shown first and then saved, so the next loadFriends
                        // shows it from disk.
                        mView.onSuccess(data.getData());
                        Log.d("测试", "loadFriendFromService: " + data.getData().toString());
                        ContactFileUtil.saveContacts(data.getData(), file);
                    }else {
                        mView.onFailed("加载好友失败");
                    }

                }else {
                    mView.onFailed("加载好友失败");

                }

            }

            @Override
            public void onFailure(Call<NetResponse<List<User>>> call, Throwable t) {
                // A network failure triggers both onFailed and onNetError, so the view receives
                // two callbacks.
                mView.onFailed("加载好友失败");
                mView.onNetError(t.toString());
            }
        });
    }

}
