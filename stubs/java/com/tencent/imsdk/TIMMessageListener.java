/** Stand-in for the Tencent IM SDK new-message listener. */
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    /** Returning true consumes the messages: listeners registered later do not get them. */
    boolean onNewMessages(List<TIMMessage> msgs);
}
