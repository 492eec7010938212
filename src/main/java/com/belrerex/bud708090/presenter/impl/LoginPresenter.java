/*
 * Signs a user in to the app's backend server with phone and password. If the chat SDK has no
 * login yet, it then fetches a chat signature, logs in to chat as "bp" + user id, and sets the
 * chat profile. mUserData is filled by the backend response and later read by loginTencentService,
 * so login must complete before the chat steps run. All outcomes go to one LoginView through
 * onLoginSuccess, onWrongPassword, onForceOffLine, onFailed or onNetError. loginOnlyService does
 * only the backend step.
 */
package com.belrerex.bud708090.presenter.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.belrerex.bud708090.bean.NetResponse;
import com.belrerex.bud708090.bean.TencentToken;
import com.belrerex.bud708090.bean.User;
import com.belrerex.bud708090.net.NetManager;
import com.belrerex.bud708090.utils.AppUserUtil;
import com.belrerex.bud708090.utils.SPUtils;
import com.belrerex.bud708090.view.LoginView;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMFriendAllowType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 登录模块的 presenter
 */

public class LoginPresenter {

    String TAG = "测试 LoginPresenter";
    private LoginView mView;
    /**
     * The user returned by the last successful backend login. It is read when building the chat
     * identifier.
     */
    private User mUserData;
    private Context mContext;
    int reloginCount = 1;

    public LoginPresenter(LoginView view,Context context){
        mView = view;
        mContext = context;
    }
    /**
     * Backend-only login: code 0 saves the user with the password and reports success, code 1
     * reports a wrong password, and any other result fails.
     */
    public void loginOnlyService(final String phone, final String pwd){
        Map<String,Object> map =new HashMap<>();
        map.put("phoneNumber",phone);
        map.put("password",pwd);
        Log.d(TAG, "login: ==========开始登录后台服务器===========");
        NetManager.service().login(map).enqueue(new Callback<NetResponse<User>>() {
            @Override
            public void onResponse(Call<NetResponse<User>> call, Response<NetResponse<User>> response) {
                // Only codes 0 and 1 pass this test, so for example code 2 falls through to
                // onFailed.
                if (response.isSuccessful() && response.body() != null && (response.body().getCode() == 0 || response.body().getCode() == 1)){
                    int code = response.body().getCode();
                    if (code == 0){
                        mUserData = response.body().getData();
                        AppUserUtil.saveUserInfo(mContext,mUserData,pwd);
                        mView.onLoginSuccess();
                    }else  if (code == 1){
                        mView.onWrongPassword();
                    }

                }else {
                    mView.onFailed("登录后台服务器失败");

                }
            }

            @Override
            public void onFailure(Call<NetResponse<User>> call, Throwable t) {
                mView.onNetError(t.toString());
            }
        });
    }

    /**
     * Full login. Success is reported only after the backend login, and, when needed, the chat
     * login and profile update have all succeeded.
     */
    public void login(final String phone, final String pwd){
        //1.登录自己的后台服务器
        Map<String,Object> map =new HashMap<>();
        map.put("phoneNumber",phone);
        map.put("password",pwd);
        Log.d(TAG, "login: ==========开始登录后台服务器===========");
        NetManager.service().login(map).enqueue(new Callback<NetResponse<User>>() {
            @Override
            public void onResponse(Call<NetResponse<User>> call, Response<NetResponse<User>> response) {
                //2.登录成功了,  再登腾讯的聊天服务器
                if (response.isSuccessful() && response.body() != null){
                    int code = response.body().getCode();
                    if (code == 0)// 用户密码吻合
                    {
                        // This must be set before getTencentSig, because loginTencentService
                        // builds the chat identifier from it.
                        mUserData = response.body().getData();
                        //尚未登录聊天服务器时才去获取签名并登录
                        String loginUser= TIMManager.getInstance().getLoginUser();
                        // When already signed in to chat, the signature and chat-login steps are
                        // skipped. Here the user info is not re-saved; saving happens only on the
                        // signature path.
                        if (TextUtils.isEmpty(loginUser))
                        {
                            getTencentSig(mUserData,pwd);
                        }else {
                            mView.onLoginSuccess();
                        }

                    }else if (code == 1)
                    {
                        mView.onWrongPassword();
                    }else {
                        mView.onFailed("登录后台服务器失败");

                    }
                }else {
                    mView.onFailed("登录后台服务器失败");

                }

            }

            @Override
            public void onFailure(Call<NetResponse<User>> call, Throwable t) {
                mView.onNetError(t.toString());
            }
        });
    }

    private void getTencentSig(final User data, final String pwd) {
        //-----登录到腾讯聊天服务器---
        Log.d(TAG, "login: ==========开始登录聊天服务器===========");
        NetManager.service().getTencentToken().enqueue(new Callback<NetResponse<TencentToken>>() {

            @Override
            public void onResponse(Call<NetResponse<TencentToken>> call, Response<NetResponse<TencentToken>> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getCode() == 0) {
                    String sig = response.body().getData().getSig();
                    // The user is saved before the chat login so that AppUserUtil.getUser() in the
                    // profile step below returns this user.
                    AppUserUtil.saveUserInfo(mContext,data,pwd);
                    loginTencentService(sig);
                } else {
                    //获取签名失败
                    mView.onFailed("获取签名失败");
                }
            }
            @Override
            public void onFailure(Call<NetResponse<TencentToken>> call, Throwable t) {
                mView.onNetError("获取签名失败 网络失败");
            }
        });
    }

    private void loginTencentService(String sig) {
        Log.d(TAG, "获取登录签名");
        // For example, user id 42 logs in as "bp42". HomePresenterImpl2 addresses greetings with
        // the same prefix.
        String identifier = "bp" + mUserData.getId();
        TIMManager.getInstance().login(identifier, sig, new TIMCallBack() {
            @Override
            public void onError(int code, String msg) {
                Log.d(TAG, "登录失败 code = " + code + ", msg = " + msg);
                //清除数据
                SPUtils.setSP(mContext, "userId", -1);
                SPUtils.setSP(mContext, "cookie", "");
                AppUserUtil.clearUserInfo(mContext);
                // Error code 6208 is routed to onForceOffLine. Every other code goes to onFailed
                // with its code and message.
                if(code == 6208)
                {
                    //被强制踢下线,应该提示下
                    mView.onForceOffLine();

                }else {

                    mView.onFailed("登录失败聊天服务器失败 code = " + code + ", msg = " + msg);
                }
            }

            @Override
            public void onSuccess() {
                Log.d(TAG, "设置好友验证方式为任何人都能添加");
                // After the chat login, the chat profile is set so anyone can add this user as a
                // friend, with the stored user name as nickname. The avatar URL is the stored
                // image path appended to a fixed base address.
                TIMFriendshipManager.ModifyUserProfileParam param = new TIMFriendshipManager.ModifyUserProfileParam();
                param.setAllowType(TIMFriendAllowType.TIM_FRIEND_ALLOW_ANY);
                param.setNickname(AppUserUtil.getUser().getUserName());
                param.setFaceUrl("http://www.datingapp.example/" + AppUserUtil.getUser().getImage());
                TIMFriendshipManager.getInstance().modifyProfile(param, new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        //错误码code和错误描述desc，可用于定位请求失败原因
                        //错误码code列表请参见错误码表
                        mView.onFailed("modifyProfile failed: " + code  + " desc" + desc);

                    }

                    @Override
                    public void onSuccess() {
                        //开启页面
                        mView.onLoginSuccess();

                    }
                });
            }
        });



    }


}
