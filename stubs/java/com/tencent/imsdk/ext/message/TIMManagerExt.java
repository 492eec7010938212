/** Stand-in for the Tencent IM SDK manager extension: the logged-in user's conversation list. */
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.ImStore;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;

import java.util.ArrayList;
import java.util.List;

public class TIMManagerExt {
    private static final TIMManagerExt INSTANCE = new TIMManagerExt();

    public static TIMManagerExt getInstance() {
        return INSTANCE;
    }

    /** One conversation per peer that has messages with the logged-in user, most recent first. */
    public List<TIMConversation> getConversationList() {
        String me = TIMManager.getInstance().getLoginUser();
        return me.isEmpty() ? new ArrayList<TIMConversation>() : ImStore.conversations(me);
    }

    /** Removes the conversation and the logged-in user's copy of its messages; false if there was none. */
    public boolean deleteConversationAndLocalMsgs(TIMConversationType type, String peer) {
        String me = TIMManager.getInstance().getLoginUser();
        return !me.isEmpty() && type == TIMConversationType.C2C && peer != null && ImStore.delete(me, peer);
    }
}
