package com.belrerex.bud708090.view;

import com.belrerex.bud708090.bean.ChatListBean;
import com.belrerex.bud708090.bean.PageInfo;

/**
 * Callbacks that deliver a paged ChatListBean list or a failure description.
 */
public interface ChatListView {

    void onGetchatlistFaile(String desc);

    /**
     * A single callback serves every page, and isRefresh tells the implementer which case it is.
     */
    void onGetChatlistSucc(PageInfo<ChatListBean> refresh, boolean isRefresh);

}
