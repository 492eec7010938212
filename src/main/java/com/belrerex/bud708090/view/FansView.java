package com.belrerex.bud708090.view;

import com.belrerex.bud708090.bean.PageInfo;
import com.belrerex.bud708090.bean.User;

/**
 * Callbacks that deliver paged User results as an initial page or a load-more page, plus failure
 * and network-error messages.
 */
public interface FansView {
    void onNerError(String e);

    void onFailed(String e);

    void onSuccess(PageInfo<User> pageInfo);

    void onLoadMoreSuccess(PageInfo<User> pageInfo);
}
