/*
 * Declares chat operations on Tencent IM types: creating and checking a chat friend, sending text,
 * image and gift messages into a TIMConversation, paging local messages from a last message and
 * page number, fetching a room's chat number, and logging in.
 */
package com.belrerex.bud708090.presenter.interf;

import android.content.Context;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;

public interface ChatPresenter {
    void creatChatFriend(int userId);

    void showCreatChatDialog(int friendId, final Context context);

    void sendTextMessage(TIMConversation conversation, String content, String desc);

    void sendImageMessage(TIMConversation conversation, String name, String desc);

    void sendGiftMessage(TIMConversation conversation, String giftId, String desc);

    void getLocalMessage(TIMConversation conversation, TIMMessage lastMsg, int pageNo);

    void getChatNumber(int roomId);

    void isChatFriend(int userId);

    /**
     * 登录
     * @param userId
     * @param userSig
     */
    void login(int userId, String userSig);

}
