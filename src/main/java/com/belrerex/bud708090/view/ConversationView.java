package com.belrerex.bud708090.view;

import com.belrerex.bud708090.bean.ConversationBean;

import java.util.List;

/**
 * Callbacks that deliver a ConversationBean list, or report a load failure or a network-error
 * message.
 */
public interface ConversationView {
    void onLoadConversationsFailed(String desc);

    void onNeterror(String e);

    void onLoadConversationSucc(List<ConversationBean> data);
}
