/*
 * Pairs a TIMConversation from the Tencent IM SDK with the app's own User, so one object carries
 * both the chat and the profile to show for it. Both fields are mutable and stay null until they
 * are set.
 */
package com.belrerex.bud708090.bean;

import com.tencent.imsdk.TIMConversation;

import java.io.Serializable;

/**
 * An IM conversation with the user behind it.
 */
public class ConversationBean implements Serializable {

    private TIMConversation conversation;
    private User user;

    public TIMConversation getConversation() {
        return conversation;
    }

    public void setConversation(TIMConversation conversation) {
        this.conversation = conversation;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
