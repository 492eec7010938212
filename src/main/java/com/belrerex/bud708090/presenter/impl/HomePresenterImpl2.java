/*
 * Loads the home screen's paged list of users and sends follow and greeting actions, reporting
 * each result to a HomeView2. loadHomeDataList keeps its query map in a static field, and
 * loadHomeMoreDataList reuses that map with only the page number changed, so the first method must
 * run before the second. sayHi sends a fixed greeting through the chat SDK. If the device has no
 * chat login, sayHi starts a LoginPresenter with this object as its LoginView. The LoginView
 * callbacks then either log the failure or, through onLoginSuccess, repeat sayHi with the
 * arguments saved on the first call.
 */
package com.belrerex.bud708090.presenter.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.belrerex.bud708090.bean.NetResponse;
import com.belrerex.bud708090.bean.PageInfo;
import com.belrerex.bud708090.bean.User;
import com.belrerex.bud708090.net.NetManager;
import com.belrerex.bud708090.presenter.interf.ChatPresenter;
import com.belrerex.bud708090.presenter.interf.HomePresenter2;
import com.belrerex.bud708090.utils.AppUserUtil;
import com.belrerex.bud708090.utils.SPUtils;
import com.belrerex.bud708090.view.ChatView;
import com.belrerex.bud708090.view.HomeView2;
import com.belrerex.bud708090.view.LoginView;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 首页 Presenter
 * 负责加载主页的数据
 */

public class HomePresenterImpl2 implements HomePresenter2, LoginView {

    /**
     * Receives every result. The Retrofit callbacks below call into it after each request
     * finishes, not during the calling method.
     */
    private  HomeView2 mView;
    /**
     * Static, so all instances share it. It holds the last query sent, with "pageNumber"
     * overwritten by each load, and loadHomeMoreDataList depends on it being set.
     */
    private static Map<String,Object> tempMap;

    /**
     * Written only from the first-page response. Load-more responses do not refresh this or
     * mHasNextPage.
     */
    private int mNextPage;
    private boolean mHasNextPage;
    /**
     * mUserId, chatView and mContext are stored by sayHi so that onLoginSuccess can repeat the
     * same greeting after a chat login.
     */
    private int mUserId;
    private ChatView chatView;
    private Context mContext;


    public HomePresenterImpl2(HomeView2 view) {

        this.mView = view;
    }

    @Override
    public void loadHomeDataList(int pageIndex,Map<String, Object> map) {
        //加载主页数据
        map.put("pageNumber", pageIndex);
        // The caller's map is stored by reference, not copied. Later load-more calls write their
        // page number into that same object.
        tempMap = map;
       NetManager.service().getHomeDataList(tempMap).enqueue(new Callback<NetResponse<PageInfo<User>>>() {
           @Override
           public void onResponse(Call<NetResponse<PageInfo<User>>> call, Response<NetResponse<PageInfo<User>>> response) {
               // Success needs an HTTP 2xx status, a body and business code 0. Any other outcome,
               // including a non-zero code, is shown as "no matching users".
               if (response.isSuccessful() && response.body() != null && response.body().getCode() == 0) {
                   PageInfo<User> info = response.body().getData();

                   mHasNextPage = info.isHasNextPage();
                   mNextPage = info.getNextPage();

                   mView.onSuccess(info);

               } else {
                   // 没有符合的用户
                   mView.onFailed("没有符合要求的用户");
               }
           }

           @Override
           public void onFailure(Call<NetResponse<PageInfo<User>>> call, Throwable t) {
                   // Transport failures (no connection, timeout, parse error) reach the view as
                   // the throwable's text.
                   mView.onNetError(t.toString());
           }
       });
    }

    /**
     * Precondition: loadHomeDataList has already stored tempMap. For example, filters first sent
     * with pageNumber 1 are sent again unchanged with pageNumber set to mDcurPage, such as 2.
     */
    @Override
    public void loadHomeMoreDataList(int mDcurPage) {
        //加载更多主页内容, 沿用上次的查询条件
        tempMap.put("pageNumber", mDcurPage);
        NetManager.service().getHomeDataList(tempMap).enqueue(new Callback<NetResponse<PageInfo<User>>>() {
            @Override
            public void onResponse(Call<NetResponse<PageInfo<User>>> call, Response<NetResponse<PageInfo<User>>> response) {
                // Any non-success here, whether an error or a non-zero code, is reported as
                // "already all users", so the view cannot tell the end of the list from a failure.
                if (response.isSuccessful() && response.body() != null && response.body().getCode() == 0) {
                    PageInfo<User> info = response.body().getData();
                    mView.onLoadMoreSuccess(info);

                } else {
                    // 没有符合的用户
                    mView.onFailed("已经是全部用户了");
                }
            }

            @Override
            public void onFailure(Call<NetResponse<PageInfo<User>>> call, Throwable t) {

                mView.onNetError(t.toString());
            }
        });
    }

    /**
     * Sends the target's id and the boolean type. On success the same type is echoed back so the
     * view can switch its follow state without reading the response data.
     */
    @Override
    public void attention(final int userPid, final boolean type) {
        Map<String,Object> map = new HashMap<>();
        map.put("userPid",userPid);
        map.put("type", type);
        Log.d("测试", "attention: "+ type);
        NetManager.service().attention(map).enqueue(new Callback<NetResponse<Boolean>>() {
            @Override
            public void onResponse(Call<NetResponse<Boolean>> call, Response<NetResponse<Boolean>> response) {
                // A non-zero business code is only logged. The view gets no callback in that case.
                if (response.isSuccessful() && response.body() != null && response.body().getCode() == 0){
                    mView.onAttentionSucc(type);
                }else {
                    Log.d("测试", "onResponse: 网络繁忙,请稍后再试");
                }
            }
            @Override
            public void onFailure(Call<NetResponse<Boolean>> call, Throwable t) {
                // A network failure is shown with a fixed message rather than the throwable's
                // text.
                mView.onNetError("网络连接失败,请稍候再试");
            }

        });
    }

    /**
     * Only element 0 is ever sent.
     */
    private String[] sayHiStrs = new String[]{"Hi,嗨!很高兴认识你"};

    @Override
    public void sayHi(Context context, int userId, ChatView view) {
        mContext = context;
        mUserId = userId;
        chatView = view;
        // bpuserid
        String chatTo = "bp" + userId;
        // An empty login user means this device is not signed in to chat, so the greeting must
        // wait for a login.
        String loginUser = TIMManager.getInstance().getLoginUser();
        if (TextUtils.isEmpty(loginUser)) {
            // 未登录聊天服务器时先登录, 成功后在 onLoginSuccess 中重新打招呼
            LoginPresenter loginPresenter =
                    new LoginPresenter(this,context);
            // Re-login uses the stored user's phone number and the password saved under
            // "userPassword", which defaults to "" when nothing is saved.
            String phoneNumber = AppUserUtil.getUser().getPhoneNumber();
            loginPresenter.login(phoneNumber, SPUtils.getSP(context, "userPassword", ""));
        }else {
            // Opens a one-to-one conversation with "bp" + userId, for example "bp42" for user 42.
            // This is the same scheme LoginPresenter uses for its chat identifiers.
            TIMConversation conversation = TIMManager.getInstance().getConversation(
                    TIMConversationType.C2C, chatTo);
            // A new ChatPresenterImpl is created per greeting, and its send results go to the
            // ChatView that was passed in.
            ChatPresenter chatPresenter = new ChatPresenterImpl(view,context);
            chatPresenter.sendTextMessage(conversation,sayHiStrs[0],chatTo);
        }
    }

    /**
     * onFailed and onNetError come only from the re-login in sayHi and are just logged, so the
     * greeting is dropped silently.
     */
    @Override
    public void onFailed(String e) {
        Log.d("测试", "onSendFailed: 封面hi失败 " +e);
    }

    @Override
    public void onNetError(String e) {
        Log.d("测试", "onNetError: 封面hi失败"+e);
    }

    @Override
    public void onLoginSuccess() {
        // Repeats the greeting with the saved arguments. This relies on the chat login now
        // existing; otherwise sayHi would start another login.
        sayHi(mContext,mUserId,chatView);
    }

    /**
     * Forced logout and wrong password during the greeting's re-login are ignored.
     */
    @Override
    public void onForceOffLine() {
    }

    @Override
    public void onWrongPassword() {

    }
}
