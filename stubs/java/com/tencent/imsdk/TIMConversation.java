/** Stand-in for the Tencent IM SDK one-to-one conversation with a peer, backed by the in-process ImStore. */
package com.tencent.imsdk;

import java.io.Serializable;
import java.util.Collections;

public class TIMConversation implements Serializable {
    private final TIMConversationType type;
    private final String peer;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer == null ? "" : peer;
    }

    public String getPeer() {
        return peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    /**
     * Stores the message for the logged-in user and the peer. Messages addressed to the logged-in
     * user (a chat with oneself) also reach the message listeners.
     */
    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> cb) {
        String me = TIMManager.getInstance().getLoginUser();
        if (me.isEmpty()) {
            ImStore.fail(cb, ImStore.ERR_NOT_LOGGED_IN, ImStore.MSG_NOT_LOGGED_IN);
            return;
        }
        if (msg == null || msg.getElementCount() == 0 || peer.isEmpty() || hasEmptyImage(msg)) {
            ImStore.fail(cb, ImStore.ERR_INVALID_PARAMS, "invalid message or peer");
            return;
        }
        // Nothing goes over the network: the peer only sees the message through ImStore in this
        // same process, while the real SDK sends it through the IM server to the peer's device.
        ImStore.store(me, peer, msg);
        ImStore.succeed(cb, msg);
        if (peer.equals(me)) {
            TIMManager.getInstance().deliver(Collections.singletonList(msg));
        }
    }

    private static boolean hasEmptyImage(TIMMessage msg) {
        for (int i = 0; i < msg.getElementCount(); i++) {
            TIMElem elem = msg.getElement(i);
            if (elem instanceof TIMImageElem && ((TIMImageElem) elem).getImageList().isEmpty()) {
                return true;
            }
        }
        return false;
    }
}
