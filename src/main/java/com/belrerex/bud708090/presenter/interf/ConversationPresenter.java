package com.belrerex.bud708090.presenter.interf;

/**
 * 消息 P 接口
 */
public interface ConversationPresenter {
    /**
     * Loads the message conversation list.
     */
    void getConversations();
}
