/*
 * Reads the Set-Cookie headers of each response that passes through and saves the session id to
 * preferences. When a status cookie equals "3", it starts a background re-login with the stored
 * phone and password. It serves as its own LoginView, so LoginPresenter reports the result back
 * here. Failures open the login screen with the intent built before the attempt, and isLogin keeps
 * only one attempt pending at a time.
 */
package com.belrerex.bud708090.net;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.belrerex.bud708090.presenter.impl.LoginPresenter;
import com.belrerex.bud708090.ui.activity.LoginActivity2;
import com.belrerex.bud708090.utils.SPUtils;
import com.belrerex.bud708090.view.LoginView;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 获取服务器发回的Jsessionid
 */
public class ReceiveCookieInterceptor implements Interceptor, LoginView{
    private Context mContext;
    private Intent mIntent;
    private boolean isLogin;
    private LoginPresenter mPresenter;

    public ReceiveCookieInterceptor(Context context) {
        mContext = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);

        // Responses with no Set-Cookie header pass through unchanged.
        if (!response.headers("Set-Cookie").isEmpty()) {
            List<String> cookieList = response.headers("Set-Cookie");

            Map<String, String> cookieMap = getCookieMap(cookieList);

            if (cookieMap.containsKey("JSESSIONID")) {
                String jsessionid = cookieMap.get("JSESSIONID");
                // Stored as a ready-made "JSESSIONID=value" string under the key "cookie".
                SPUtils.setSP(mContext, "cookie", "JSESSIONID="+jsessionid);
            }
            if (cookieMap.containsKey("status")&&cookieMap.get("status").equals("3"))
                reLoginRequest();
        }
        return response;
    }

    /**
     * Each header is split at ';' and each part containing '=' is split at '='. The first piece
     * becomes the key and the last the value, so "JSESSIONID=abc; Path=/" gives JSESSIONID to abc
     * and Path to /, and "a=b=c" maps a to c. A later header overwrites an earlier key.
     */
    public Map<String, String> getCookieMap(List<String> headers) {
        Map<String, String> cookieMap = new HashMap<>();
        for (String cookies : headers) {
            String[] cookie = cookies.split(";");
            for (String str : cookie) {
                if(str.contains("=")){
                    String[] kv = str.trim().split("=");
                    cookieMap.put(kv[0],kv[kv.length-1]);
                }
            }
        }
        return cookieMap;
    }

    private void reLoginRequest() {
        // With no stored user id (default -1) there is no one to log in again, so nothing happens.
        int userId = SPUtils.getSP(mContext, "userId", -1);
        if(userId<0)
            return;
        // The intent is built before the login so the failure callbacks can start it. NEW_TASK is
        // needed when mContext is not an Activity.
        mIntent = new Intent(mContext, LoginActivity2.class);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS |
                Intent.FLAG_ACTIVITY_NEW_TASK);

        // isLogin blocks repeated logins while one is pending. Any login result clears it.
        if(!isLogin)
            login();
    }

    private void login() {
        // 重新登录
        isLogin = true;
        String phone = SPUtils.getSP(mContext, "userPhone", "");

        if(mPresenter==null)
            mPresenter = new LoginPresenter(this,mContext);
        Log.d("测试","===============后台登录信息过期,开始自动登录============== ");
        mPresenter.loginOnlyService(phone, SPUtils.getSP(mContext, "userPassword", ""));
    }

    @Override
    public void onFailed(String msg) {// 放弃了, 跳转到登录界面
        isLogin = false;
        mContext.startActivity(mIntent);
    }

    @Override
    public void onNetError(String msg) {// 放弃了, 跳转到登录界面
        isLogin = false;
        mContext.startActivity(mIntent);
    }

    @Override
    public void onLoginSuccess() {
        Log.d("测试","===============后台登录自动登录, 成功============== ");
        isLogin = false;
    }

    @Override
    public void onWrongPassword() {// 放弃了, 跳转到登录界面
        isLogin = false;
        mContext.startActivity(mIntent);
    }

    /**
     * Clears the flag but, unlike the failure callbacks, does not open the login screen.
     */
    @Override
    public void onForceOffLine() {
        isLogin = false;
    }
}
