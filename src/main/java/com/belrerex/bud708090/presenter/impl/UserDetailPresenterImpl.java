/*
 * Loads a user's profile, attestation list and albums, follows or unfollows the user, and posts
 * comments through the REST service. Each outcome goes to the UserDetailView passed to the
 * constructor. Every request is enqueued asynchronously. Each callback sends a successful HTTP
 * response whose body code is 0 to the view's success method, and anything else to a failure or
 * network-error method. Greeting a user goes through the IM SDK instead: if no IM user is logged
 * in, the class logs in with the stored phone number and password, acts as its own LoginView, and
 * sends the greeting again once login succeeds.
 */
package com.belrerex.bud708090.presenter.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.belrerex.bud708090.bean.Album;
import com.belrerex.bud708090.bean.AttestResult;
import com.belrerex.bud708090.bean.NetResponse;
import com.belrerex.bud708090.bean.PageInfo;
import com.belrerex.bud708090.bean.User;
import com.belrerex.bud708090.net.NetManager;
import com.belrerex.bud708090.presenter.interf.ChatPresenter;
import com.belrerex.bud708090.presenter.interf.UserDetailPresenter;
import com.belrerex.bud708090.utils.AppUserUtil;
import com.belrerex.bud708090.utils.SPUtils;
import com.belrerex.bud708090.view.ChatView;
import com.belrerex.bud708090.view.LoginView;
import com.belrerex.bud708090.view.UserDetailView;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * LoginView is implemented so that the login started by sayHi reports back to this object, and
 * each of those callbacks passes the result on to the stored chatView.
 */
public class UserDetailPresenterImpl implements UserDetailPresenter, LoginView {
    /**
     * Only the first entry is ever sent, as the text of the greeting.
     */
    private String[] sayHiStrs = {"Hi,嗨!很高兴认识你"};

    private UserDetailView mView;
    private Context mContext;
    /**
     * Both this field and mUserId are set by sayHi and read back by onLoginSuccess. The LoginView
     * callbacks rely on sayHi having run first, since chatView is null until then.
     */
    private ChatView chatView;
    private int mUserId;

    public UserDetailPresenterImpl (UserDetailView userDetailView) {
        mView = userDetailView;
    }

    @Override
    public void loadUserDetail(int uid) {
        Map<String,Object> map = new HashMap<>();
        map.put("userId", uid);
        NetManager.service().getUserInfo(map).enqueue(new Callback<NetResponse<User>>() {
            @Override
            public void onResponse(final Call<NetResponse<User>> call, final Response<NetResponse<User>> response) {
                // A non-2xx status or an empty body is treated the same way as a nonzero result
                // code, but with the same generic message.
                if(response.isSuccessful() && response.body() != null) {
                    NetResponse<User> result = response.body();
                    if (result.getCode() == 0) {
                        User user = result.getData();
                        mView.onSuccess(user);
                    } else {
                        // The server's message is only logged, and the view always gets the fixed
                        // text.
                        Log.d("测试", "onResponse: "+result.getMsg());
                        mView.onFailed("网络繁忙");
                    }
                } else {
                    mView.onFailed("网络繁忙");
                }
            }

            @Override
            public void onFailure(final Call<NetResponse<User>> call, final Throwable t) {
                // onFailure covers transport errors such as a lost connection. Server-side errors
                // arrive in onResponse instead.
                mView.onNetError("网络连接失败,请检查网络");
            }
        });
    }

    @Override
    public void loadAttestInfo(int uid) {
        NetManager.service().getAttestResult(uid).enqueue(new Callback<NetResponse<List<AttestResult>>>() {
            @Override
            public void onResponse(final Call<NetResponse<List<AttestResult>>> call, final Response<NetResponse<List<AttestResult>>> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getCode() == 0) {
                    mView.onAttestSuccess(response.body().getData());
                } else {
                    mView.onFailed("认证信息获取失败");
                }

            }

            @Override
            public void onFailure(final Call<NetResponse<List<AttestResult>>> call, final Throwable t) {
                // Unlike loadUserDetail, this passes the raw throwable text to the view.
                mView.onNetError(t.toString());
            }
        });
    }

    @Override
    public void attention(int pid, final boolean attention) {
        Map<String,Object> map = new HashMap<>();
        map.put("userPid", pid);
        // The flag is final so that the callback can hand the requested state back through
        // onAttentionSuccess.
        map.put("type", attention);
        Log.d("测试", "attention: "+attention);
        NetManager.service().attention(map).enqueue(new Callback<NetResponse<Boolean>>() {
            @Override
            public void onResponse(final Call<NetResponse<Boolean>> call, final Response<NetResponse<Boolean>> response) {
                if(response.isSuccessful() && response.body() != null && response.body().getCode() == 0) {
                    mView.onAttentionSuccess(attention);
                } else {
                    mView.onFailed("网络繁忙,请稍后再试");
                }
            }

            @Override
            public void onFailure(final Call<NetResponse<Boolean>> call, final Throwable t) {
                mView.onNetError("网络连接失败,请稍候再试");
            }
        });

    }

    @Override
    public void loadUserAlbums(int uid) {
        NetManager.service().getUserAlbums(uid, 0).enqueue(new Callback<NetResponse<PageInfo<Album>>>() {
            @Override
            public void onResponse(final Call<NetResponse<PageInfo<Album>>> call, final Response<NetResponse<PageInfo<Album>>> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getCode() == 0) {
                    PageInfo<Album> resultlist = response.body().getData();
                    mView.onAlbumSucc(resultlist);
                } else {
                    // Album failures have their own view method, but a transport failure still
                    // goes to onNetError.
                    mView.onAlbumFailed("加载相册失败");
                }
            }

            @Override
            public void onFailure(final Call<NetResponse<PageInfo<Album>>> call, final Throwable t) {
                mView.onNetError("加载相册失败,网络失败");
            }
        });
    }

    @Override
    public void sayHi(Context context, int uid, ChatView view) {
        mContext = context;
        mUserId = uid;
        chatView = view;
        // This builds the IM peer id from a fixed prefix and the number, so uid 42 becomes "bp42".
        String uid_ = "bp"+uid;
        String user = TIMManager.getInstance().getLoginUser();
        // An empty login user means there is no IM session yet. In that case the method logs in
        // first, and onLoginSuccess re-enters sayHi with the saved arguments.
        if (TextUtils.isEmpty(user)) {
            LoginPresenter loginPresenter = new LoginPresenter(this, context);
            // The phone number comes from the current app user, and the password comes from shared
            // preferences, defaulting to an empty string.
            loginPresenter.login(AppUserUtil.getUser().getPhoneNumber(), SPUtils.getSP(context, "userPassword", ""));
        } else {
            TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, uid_);
            // A new chat presenter is created on every call, and it reports the send result to the
            // given ChatView.
            ChatPresenter chatPresenter = new ChatPresenterImpl(view, context);
            chatPresenter.sendTextMessage(conversation, sayHiStrs[0], uid_);

        }

    }

    @Override
    public void commentUser(int userPid, String text) {
        NetManager.service().commentUser(userPid, text).enqueue(new Callback<NetResponse<Boolean>>() {
            @Override
            public void onResponse(final Call<NetResponse<Boolean>> call, final Response<NetResponse<Boolean>> response) {
                if(response.isSuccessful() && response.body() != null && response.body().getCode() == 0) {
                    mView.onCommentSucc();
                } else {
                    mView.onCommentFailed("评论失败");
                }
            }

            @Override
            public void onFailure(final Call<NetResponse<Boolean>> call, final Throwable t) {
                // A transport failure appends the throwable text to the same failure message.
                mView.onCommentFailed("评论失败"+t.toString());
            }
        });
    }

    @Override
    public void onFailed(String msg) {
        // Login failures surface as send failures because the login was only started to deliver
        // the greeting.
        chatView.onSendMessageFailed(msg);
    }

    @Override
    public void onNetError(String error) {
        chatView.onSendMessageFailed(error);
    }

    @Override
    public void onLoginSuccess() {
        // This repeats the greeting with the context, uid and view stored by the call that
        // triggered the login.
        sayHi(mContext, mUserId, chatView);
    }

    @Override
    public void onWrongPassword() {
        chatView.onSendMessageFailed("登录密码错误");
    }

    @Override
    public void onForceOffLine() {
        chatView.onSendMessageFailed("被强制下线");
    }
}
