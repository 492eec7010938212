/** Stand-in for the Tencent IM SDK conversation extension: history, read marks and unread count of a conversation. */
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.ImStore;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.List;

public class TIMConversationExt {
    private final TIMConversation conversation;

    public TIMConversationExt(TIMConversation conversation) {
        this.conversation = conversation;
    }

    /** Up to count stored messages, newest first; with lastMsg, only those older than it. */
    public void getMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> cb) {
        String me = TIMManager.getInstance().getLoginUser();
        if (me.isEmpty()) {
            ImStore.fail(cb, ImStore.ERR_NOT_LOGGED_IN, ImStore.MSG_NOT_LOGGED_IN);
        } else if (conversation == null) {
            ImStore.fail(cb, ImStore.ERR_INVALID_PARAMS, "no conversation");
        } else {
            ImStore.succeed(cb, ImStore.history(me, conversation.getPeer(), lastMsg, count));
        }
    }

    /** Marks the conversation read up to lastRead, or entirely when lastRead is null. */
    public void setReadMessage(TIMMessage lastRead, TIMCallBack cb) {
        String me = TIMManager.getInstance().getLoginUser();
        if (me.isEmpty()) {
            ImStore.fail(cb, ImStore.ERR_NOT_LOGGED_IN, ImStore.MSG_NOT_LOGGED_IN);
        } else if (conversation == null) {
            ImStore.fail(cb, ImStore.ERR_INVALID_PARAMS, "no conversation");
        } else {
            ImStore.markRead(me, conversation.getPeer(), lastRead);
            ImStore.succeed(cb);
        }
    }

    /** Messages from the peer that the logged-in user has not read yet (0 when logged out). */
    public long getUnreadMessageNum() {
        String me = TIMManager.getInstance().getLoginUser();
        return me.isEmpty() || conversation == null ? 0 : ImStore.unread(me, conversation.getPeer());
    }

    /** The newest message of the conversation, or null. */
    public TIMMessage getLastMsg() {
        String me = TIMManager.getInstance().getLoginUser();
        return me.isEmpty() || conversation == null ? null : ImStore.last(me, conversation.getPeer());
    }
}
