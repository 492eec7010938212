/** Stand-in for the Tencent IM SDK message: a list of elements, stamped with sender and receiver when sent. */
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private final List<TIMElem> elems = new ArrayList<>();
    /** Set by ImStore when the message is stored; null while the message is unsent. */
    String sender;
    String receiver;
    /** Store-wide send order, 0 while unsent; history paging and read marks use it. */
    long seq;
    long time = System.currentTimeMillis() / 1000;

    /** Returns 0 when the element was added, 1 for a null element. */
    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        elems.add(elem);
        return 0;
    }

    public int getElementCount() {
        return elems.size();
    }

    /** The element at index i, or null when there is none. */
    public TIMElem getElement(int i) {
        return i >= 0 && i < elems.size() ? elems.get(i) : null;
    }

    /** The sender's identifier; an unsent message belongs to the logged-in user. */
    public String getSender() {
        return sender != null ? sender : TIMManager.getInstance().getLoginUser();
    }

    /** True when the logged-in user sent this message (or it is an unsent local one). */
    public boolean isSelf() {
        return sender == null || sender.equals(TIMManager.getInstance().getLoginUser());
    }

    /** Seconds since the epoch: creation time, then send time. */
    public long timestamp() {
        return time;
    }

    /** The conversation this message belongs to, seen from the logged-in user; null while unsent. */
    public TIMConversation getConversation() {
        if (sender == null) {
            return null;
        }
        return new TIMConversation(TIMConversationType.C2C, isSelf() ? receiver : sender);
    }
}
