/*
 * An adapter base for ChatView that gives every callback an empty body except onSendMessageSuccess
 * and onSendMessageFailed, which subclasses must supply. Failures from login, friend add, friend
 * status and friend creation are forwarded to onSendMessageFailed, so one handler shows all of
 * them.
 */
package com.belrerex.bud708090.view;

import com.belrerex.bud708090.bean.ChatNumberBean;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.sns.TIMFriendResult;

import java.util.List;

public abstract class ChatViewImpl implements ChatView {
    @Override
    public void onLoginFailed(String desc) {
        // Login errors are routed to the subclass's send-failure handler so they surface the same
        // way send errors do.
        onSendMessageFailed(desc);
    }

    @Override
    public void onLoginSuccess(TIMConversation groupId) {

    }


    @Override
    public void onAddFriendFialed(String desc) {
        onSendMessageFailed(desc);
    }

    @Override
    public void onAddFriendSuccess(List<TIMFriendResult> resultList) {

    }

    @Override
    public void onLocalMessageSuccess(List<TIMMessage> data, boolean b) {

    }



    @Override
    public void getFriendStatusSucc(boolean status) {

    }

    @Override
    public void getFriendStatusFailed(String e) {
        onSendMessageFailed(e);
    }

    @Override
    public void creatFriendSuccess(Boolean aBoolean) {

    }

    @Override
    public void creatFriendFailed(String e) {
        onSendMessageFailed(e);
    }

    @Override
    public void getChatNumbuerSucc(ChatNumberBean chatNumber) {

    }

    /**
     * Unlike the other failure callbacks, this one is not forwarded to onSendMessageFailed. Its
     * message is dropped unless a subclass overrides it.
     */
    @Override
    public void getChatNumberFailed(String e) {

    }
}
