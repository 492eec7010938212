package com.belrerex.bud708090.view;

import com.belrerex.bud708090.bean.ChatNumberBean;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.sns.TIMFriendResult;

import java.util.List;

/**
 * Callbacks for a chat screen built on the Tencent IM SDK. Login yields a TIMConversation,
 * messages arrive as TIMMessage, and friend adds arrive as TIMFriendResult lists. Most operations
 * pair a success callback with a failure that takes a description.
 */
public interface ChatView {
    void onLoginFailed(String desc);

    void onLoginSuccess(TIMConversation groupId);

    void onAddFriendFialed(String desc);

    void onAddFriendSuccess(List<TIMFriendResult> resultList);

    void onSendMessageFailed(String desc);

    void onSendMessageSuccess(TIMMessage msg);

    void onLocalMessageSuccess(List<TIMMessage> data, boolean b);

    void getFriendStatusSucc(boolean status);

    void getFriendStatusFailed(String e);

    void creatFriendSuccess(Boolean aBoolean);

    void creatFriendFailed(String e);

    /**
     * ChatViewImpl leaves both this and getChatNumberFailed as no-ops.
     */
    void getChatNumbuerSucc(ChatNumberBean chatNumber);

    void getChatNumberFailed(String e);
}
