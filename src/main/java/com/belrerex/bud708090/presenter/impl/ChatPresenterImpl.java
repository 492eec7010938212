/*
 * Drives a one-to-one chat screen. It gets a login signature from the app's backend through
 * Retrofit, logs into the IM SDK with that signature, and hands the resulting C2C conversation to
 * the ChatView. Text, image and gift sends share one error policy: code 6014 re-runs the whole
 * login flow, code 20009 adds the recipient as a friend and then resends the same message object,
 * and any other code is reported as a failure. Backend calls check friend status, create a
 * private-chat friend and read the remaining chat count, and each reports to the view. A
 * confirmation dialog reports the user's choice to an optional CreatCallback that is set before
 * the dialog is shown.
 */
package com.belrerex.bud708090.presenter.impl;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belrerex.bud708090.R;
import com.belrerex.bud708090.bean.ChatNumberBean;
import com.belrerex.bud708090.bean.NetResponse;
import com.belrerex.bud708090.bean.TencentToken;
import com.belrerex.bud708090.net.NetManager;
import com.belrerex.bud708090.presenter.interf.ChatPresenter;
import com.belrerex.bud708090.utils.AppUserUtil;
import com.belrerex.bud708090.utils.SPUtils;
import com.belrerex.bud708090.view.ChatView;
import com.belrerex.bud708090.widget.CenterDialog;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.sns.TIMAddFriendRequest;
import com.tencent.imsdk.ext.sns.TIMFriendResult;
import com.tencent.imsdk.ext.sns.TIMFriendshipManagerExt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChatPresenterImpl implements ChatPresenter {
    String TAG = "测试";

    private ChatView mView;
    private Context mContext;
    /**
     * Holds the latest dialog. showCreatChatDialog checks it so dialogs are not stacked, and both
     * button handlers dismiss through it.
     */
    private CenterDialog creatChatDialog;
    /**
     * Only the three-argument showCreatChatDialog sets this, and nothing clears it, so a later
     * two-argument call still notifies the last callback given.
     */
    private CreatCallback mCreatCallback;

    public ChatPresenterImpl(ChatView view, Context context) {
        mView = view;
        mContext = context;
    }

    /**
     * Login has two stages: fetch the signature here, then log into the IM SDK in
     * loginTencentService. userId and chatTo are only carried through to that later step, and a
     * failure at either stage ends in onLoginFailed with the same text.
     */
    @Override
    public void login(int userId, final String chatTo) {
        //获取腾讯登录签名
        Log.d(TAG, "login: 获取登录签名");

        NetManager.service().getTencentToken()
                .enqueue(new Callback<NetResponse<TencentToken>>() {
                    @Override
                    public void onResponse(Call<NetResponse<TencentToken>> call, Response<NetResponse<TencentToken>> response) {
                        // Success needs a 2xx status, a non-null body and code 0. Anything else,
                        // including a non-zero code in a 2xx reply, ends in onLoginFailed without
                        // touching the SDK.
                        if (response.isSuccessful() && response.body() != null && response.body().getCode() == 0) {
                            String sig = response.body().getData().getSig();
                            Log.d(TAG, "login: 获取登录签名成功");
                            loginTencentService(userId, sig, chatTo);
                        } else {
                            mView.onLoginFailed("登录聊天室失败");
                        }
                    }

                    @Override
                    public void onFailure(Call<NetResponse<TencentToken>> call, Throwable t) {
                        mView.onLoginFailed("登录聊天室失败");
                    }
                });
    }

    /**
     * Pages through stored history by asking the conversation extension for count messages
     * relative to the anchor message the caller passes in.
     */
    @Override
    public void getLocalMessage(TIMConversation conversation, TIMMessage message, int count) {
        TIMConversationExt conExt = new TIMConversationExt(conversation);
        conExt.getMessage(count, message, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String errmsg) {
                Log.d(TAG, "get message failed. code: " + code + " errmsg: " + errmsg);
                // A failed load is reported as a null list with false, so the view has to handle a
                // null list.
                mView.onLocalMessageSuccess(null, false);
            }

            @Override
            public void onSuccess(List<TIMMessage> msgs) {
                // The list is reversed in place before it is handed over, so a returned [a, b, c]
                // reaches the view as [c, b, a].
                Collections.reverse(msgs);
                mView.onLocalMessageSuccess(msgs, true);
            }
        });
    }

    /**
     * Builds a one-element text message and sends it on the given conversation. chatTo is used
     * only by the recovery paths in onError.
     */
    @Override
    public void sendTextMessage(TIMConversation conversation, final String message, final String chatTo) {
        TIMMessage msg = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(message);

        // A non-zero return from addElement means the element was not added. The message is then
        // never sent, and the view is told at once.
        if (msg.addElement(elem) != 0) {
            Log.d(TAG, "addElement failed");
            mView.onSendMessageFailed("发送文字失败");
            return;
        }
        conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {//发送消息回调
            @Override
            public void onError(int code, String desc) {//发送消息失败
                Log.d(TAG, "send message failed. code: " + code + " errmsg: " + desc);
                //错误码code和错误描述desc，可用于定位请求失败原因
                //错误码code含义请参见错误码表
                switch (code) {
                    case 6014:
                        // Re-runs the full login chain with the stored userId, or -1 if none is
                        // stored. This message is not kept, so only onLoginSuccess or
                        // onLoginFailed follows.
                        login(SPUtils.getSP(mContext, "userId", -1), chatTo);
                        break;
                    case 20009:
                        // Adds chatTo as a friend. If that succeeds, this same msg object is
                        // resent through sendMessage.
                        addFriend(chatTo, msg, conversation);
                        break;
                    default:
                        mView.onSendMessageFailed("发送文字失败");
                        break;
                }
            }

            @Override
            public void onSuccess(TIMMessage msg) {//发送消息成功
                mView.onSendMessageSuccess(msg);
            }
        });
    }

    /**
     * Sends a single-entry friend request for chatTo. msg and conversation are kept only so the
     * message can be resent once the request succeeds.
     */
    private void addFriend(final String chatTo, final TIMMessage msg, final TIMConversation conversation) {
        List<TIMAddFriendRequest> reqList = new ArrayList<>();
        TIMAddFriendRequest req = new TIMAddFriendRequest(chatTo);

        reqList.add(req);
        TIMFriendshipManagerExt.getInstance().addFriend(reqList, new TIMValueCallBack<List<TIMFriendResult>>() {
            @Override
            public void onError(int i, String s) {
                // Both view callbacks fire on failure, so one message produces an add-friend
                // failure and a send failure.
                mView.onAddFriendFialed("addFriend failed: " + i +" desc");
                mView.onSendMessageFailed("对方还不是您的好友");
            }

            @Override
            public void onSuccess(List<TIMFriendResult> result) {
                // The resend starts before the view hears about the new friend. Its result arrives
                // later through onSendMessageSuccess.
                sendMessage(msg, conversation);
                mView.onAddFriendSuccess(result);
            }
        });
    }

    /**
     * The resend path is used only after addFriend succeeds. It has no error-code handling, so a
     * failed resend cannot start another login or friend request.
     */
    private void sendMessage(TIMMessage msg, TIMConversation conversation) {
        Log.d(TAG, "onAddFriend: 添加对方为好友,发送之前的消息");
        conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess(TIMMessage message) {
                mView.onSendMessageSuccess(message);
            }
        });
    }

    /**
     * Same flow as sendTextMessage, but the element is an image built from a local file path.
     * Error codes are handled the same way.
     */
    @Override
    public void sendImageMessage(TIMConversation conversation, String path, final String chatTo) {
        TIMMessage msg = new TIMMessage();
        TIMImageElem elem = new TIMImageElem();
        elem.setPath(path);

        if (msg.addElement(elem) != 0) {
            Log.d(TAG, "addElement failed");
            mView.onSendMessageFailed("发送图片消息失败");
            return;
        }
        conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {//发送消息回调
            @Override
            public void onError(int code, String desc) {//发送消息失败
                Log.d(TAG, "send message failed. code: " + code + " errmsg: " + desc);
                //错误码code和错误描述desc，可用于定位请求失败原因
                //错误码code含义请参见错误码表
                switch (code) {
                    case 6014:
                        login(SPUtils.getSP(mContext, "userId", -1), chatTo);
                        break;
                    case 20009:
                        addFriend(chatTo, msg, conversation);
                        break;
                    default:
                        mView.onSendMessageFailed("发送图片消息失败");
                        break;
                }
            }

            @Override
            public void onSuccess(TIMMessage msg) {//发送消息成功
                mView.onSendMessageSuccess(msg);
            }
        });
    }

    /**
     * Same send and recovery flow, with a custom element that carries path as its description.
     */
    @Override
    public void sendGiftMessage(TIMConversation conversation, String path, final String chatTo) {
        TIMMessage msg = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        elem.setDesc(path);

        if (msg.addElement(elem) != 0) {
            Log.d(TAG, "addElement failed");
            return;
        }
        conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {//发送消息回调
            @Override
            public void onError(int code, String desc) {//发送消息失败
                //错误码code和错误描述desc，可用于定位请求失败原因
                //错误码code含义请参见错误码表
                switch (code) {
                    case 6014:
                        login(SPUtils.getSP(mContext, "userId", -1), chatTo);
                        break;
                    case 20009:
                        addFriend(chatTo, msg, conversation);
                        break;
                    default:
                        mView.onSendMessageFailed("发送礼物消息失败");
                        break;
                }
            }

            @Override
            public void onSuccess(TIMMessage msg) {//发送消息成功
                mView.onSendMessageSuccess(msg);
            }
        });
    }

    /**
     * Asks the backend whether pid is already a chat friend. On success the Boolean data goes to
     * the view unchanged.
     */
    @Override
    public void isChatFriend(int pid) {
        Call<NetResponse<Boolean>> chatFriend = NetManager.service().isChatFriend(pid);
        chatFriend.enqueue(new Callback<NetResponse<Boolean>>() {
            @Override
            public void onResponse(Call<NetResponse<Boolean>> call, Response<NetResponse<Boolean>> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getCode() == 0) {
                    Boolean data = response.body().getData();
                    mView.getFriendStatusSucc(data);
                } else {
                    mView.getFriendStatusFailed("获取好友关系失败");
                }
            }

            @Override
            public void onFailure(Call<NetResponse<Boolean>> call, Throwable t) {
                // Transport failures add a -2 suffix, so the view's message tells them apart from
                // a server-side rejection.
                mView.getFriendStatusFailed("获取好友关系失败 -2");
            }
        });
    }

    /**
     * Uses the same success rule as isChatFriend. The returned Boolean is passed to
     * creatFriendSuccess.
     */
    @Override
    public void creatChatFriend(int pid) {
        Call<NetResponse<Boolean>> call = NetManager.service().creatChatFriend(pid);
        call.enqueue(new Callback<NetResponse<Boolean>>() {
            @Override
            public void onResponse(Call<NetResponse<Boolean>> call, Response<NetResponse<Boolean>> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getCode() == 0) {
                    mView.creatFriendSuccess(response.body().getData());
                } else {
                    mView.creatFriendFailed("创建私聊好友失败");
                }
            }

            @Override
            public void onFailure(Call<NetResponse<Boolean>> call, Throwable t) {
                mView.creatFriendFailed("创建私聊好友失败 -2");
            }
        });
    }

    /**
     * The context argument owns the dialog window, while mContext inflates its layout. Back and
     * outside touches are both disabled, so only the two buttons close the dialog.
     */
    @Override
    public void showCreatChatDialog(int pid, Context context) {
        if (creatChatDialog != null && creatChatDialog.isShowing()) {
            return;
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.creat_chat_dialog, null);
        bindCreatView(view, pid);

        // A call while a dialog is showing does nothing; otherwise it replaces creatChatDialog.
        // The button handlers dismiss whichever dialog the field holds when they are clicked.
        creatChatDialog = new CenterDialog(context, view, 0.6f);
        creatChatDialog.setCancelable(false);
        creatChatDialog.setCanceledOnTouchOutside(false);
        creatChatDialog.show();
    }

    /**
     * On a network failure, the failure message adds the throwable's text after the fixed prefix.
     */
    @Override
    public void getChatNumber(int userPid) {
        Call<NetResponse<ChatNumberBean>> chatNumber = NetManager.service().getChatNumber(userPid);
        chatNumber.enqueue(new Callback<NetResponse<ChatNumberBean>>() {
            @Override
            public void onResponse(Call<NetResponse<ChatNumberBean>> call, Response<NetResponse<ChatNumberBean>> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getCode() == 0) {
                    mView.getChatNumbuerSucc(response.body().getData());
                } else {
                    mView.getChatNumberFailed("获取聊天次数失败");
                }
            }

            @Override
            public void onFailure(Call<NetResponse<ChatNumberBean>> call, Throwable t) {
                mView.getChatNumberFailed("获取聊天次数失败" + t.toString());
            }
        });
    }

    /**
     * The callback is stored before the showing check. If a dialog is already open, that dialog
     * reports its button choice to this new callback.
     */
    public void showCreatChatDialog(int pid, Context context, CreatCallback callback) {
        mCreatCallback = callback;
        showCreatChatDialog(pid, context);
    }

    private void bindCreatView(View view, int pid) {
        TextView message = (TextView) view.findViewById(R.id.message);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        TextView confirm = (TextView) view.findViewById(R.id.confirm);

        // The count shown is read from AppUserUtil.getUser(), not from the result of
        // getChatNumber.
        int communicate = AppUserUtil.getUser().getCommunicate();
        message.setText("您将消耗一次私聊次数\n现在剩余" + communicate + "次");

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves both buttons by switching on the view id. Each button
                // dismisses first and then notifies the callback, and does nothing when no dialog
                // is stored.
                switch (v.getId()) {
                    case R.id.cancel:
                        if (creatChatDialog != null) {
                            creatChatDialog.dismiss();
                            if (mCreatCallback != null) {
                                mCreatCallback.onCancel();
                            }
                        }
                        break;
                    case R.id.confirm:
                        if (creatChatDialog != null) {
                            creatChatDialog.dismiss();
                            if (mCreatCallback != null) {
                                mCreatCallback.onConfirm();
                            }
                        }
                        break;
                }
            }
        };
        cancel.setOnClickListener(clickListener);
        confirm.setOnClickListener(clickListener);
    }

    private void loginTencentService(final int userId, String sig, final String chatTo) {
        // The IM identifier is the user id with a "bp" prefix, so userId 42 logs in as bp42. The
        // SDK error code and text are not passed to the view.
        TIMManager.getInstance().login("bp"+userId, sig, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                mView.onLoginFailed("登录聊天室失败");
            }

            @Override
            public void onSuccess() {
                Log.d(TAG, "登录聊天室成功");
                getConversation(chatTo);
            }
        });
    }

    private void getConversation(String chatTo) {
        // The conversation is fetched only after the SDK login succeeds, and it is delivered to
        // the view as the login result.
        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, chatTo);
        mView.onLoginSuccess(conversation);
    }

    /**
     * Receives the dialog's button choice after the dialog has already been dismissed.
     */
    public interface CreatCallback {
        void onConfirm();
        void onCancel();
    }
}
