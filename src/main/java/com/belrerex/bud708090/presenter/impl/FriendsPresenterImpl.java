/*
 * Shows the current user's friend list by first reading a copy cached in a file, then refreshing
 * it from the server. It also deletes a friend by id. The cache file sits under the app's files
 * directory in a folder named from the stored userPhone value, so each stored phone gets its own
 * contact.bud. loadFriends hands the view the disk list at once, then later calls onSuccess again
 * with the server list and writes that list back to the same file. All results and errors go to
 * the FriendsView given at construction.
 */
package com.belrerex.bud708090.presenter.impl;

import android.content.Context;
import android.util.Log;

import com.belrerex.bud708090.bean.NetResponse;
import com.belrerex.bud708090.bean.User;
import com.belrerex.bud708090.net.NetManager;
import com.belrerex.bud708090.presenter.interf.FriendsPresenter;
import com.belrerex.bud708090.utils.ContactFileUtil;
import com.belrerex.bud708090.utils.SPUtils;
import com.belrerex.bud708090.view.FriendsView;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FriendsPresenterImpl implements FriendsPresenter {
    private FriendsView mView;

    public FriendsPresenterImpl(FriendsView view) {
        mView = view;
    }

    @Override
    public void loadFriends(Context context) {
        // The stored "userPhone" value names the folder; when none is stored a fixed default is
        // used, so every such session shares one cache file.
        String path=context.getFilesDir().getAbsolutePath()+ File.separator
                +SPUtils.getSP(context,"userPhone","aaaa")+File.separator+"contact.bud";
        File file=new File(path);
        // The disk read runs first and synchronously, so the view gets cached data before the
        // network call is even enqueued.
        loadFriendFromDisk(file);
        loadFriendFromService(file);
    }

    @Override
    public void deleteFriend(User user) {
        Map<String, Object> map = new HashMap<>();
        map.put("friendId", user.getId());
        NetManager.service().deleteFriend(map).enqueue(new Callback<NetResponse<Boolean>>() {
            @Override
            public void onResponse(Call<NetResponse<Boolean>> call, Response<NetResponse<Boolean>> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getCode() == 0) {
                    Boolean data = response.body().getData();
                    // The server can answer code 0 yet return false. That case is reported as a
                    // delete failure, with text distinct from the busy-network case.
                    if (data) {
                        mView.onDeleteFriendSuccess();
                    } else {
                        mView.onFailed("好友删除失败");
                    }
                } else {
                    mView.onFailed("网络繁忙,请稍候再试");
                }
            }

            @Override
            public void onFailure(Call<NetResponse<Boolean>> call, Throwable t) {
                mView.onNetError("网络连接失败,请检查后再试");
            }
        });
    }

    private void loadFriendFromDisk(File file) {
        List<User> users = ContactFileUtil.readContacts(file);
        Log.d("测试", "loadFriendFromDisk: " +users);
        mView.onSuccess(users);
    }

    private void loadFriendFromService(final File file) {
        NetManager.service().getFriendList().enqueue(new Callback<NetResponse<List<User>>>() {
            @Override
            public void onResponse(Call<NetResponse<List<User>>> call, Response<NetResponse<List<User>>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    NetResponse<List<User>> result = response.body();
                    if (result.getCode() == 0) {
                        mView.onSuccess(result.getData());
                        Log.d("测试", "loadFriendFromService: "+result.getData().toString());
                        // The cache is written only on code 0 and only after the view has the
                        // fresh list, so a failed request leaves the old file untouched.
                        ContactFileUtil.saveContacts(result.getData(),file);
                    } else {
                        mView.onFailed("加载好友失败");
                    }
                } else {
                    mView.onFailed("加载好友失败");
                }
            }

            @Override
            public void onFailure(Call<NetResponse<List<User>>> call, Throwable t) {
                // A transport failure triggers both callbacks: onFailed with a fixed text, then
                // onNetError with the throwable's text.
                mView.onFailed("加载好友失败");
                mView.onNetError(t.toString());
            }
        });
    }

}
