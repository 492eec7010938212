package com.belrerex.bud708090.view;

import com.belrerex.bud708090.bean.PageInfo;
import com.belrerex.bud708090.bean.User;

/**
 * Callbacks for paged User results, split into initial and load-more deliveries. An attention
 * change reports its new state as a boolean, alongside failure and network errors.
 */
public interface HomeView2 {

    void onNetError(String e);

    void onFailed(String e);

    void onSuccess(PageInfo<User> infoBean);

    void onLoadMoreSuccess(PageInfo<User> infoBean);

    void onAttentionSucc(boolean isAttention);
}
