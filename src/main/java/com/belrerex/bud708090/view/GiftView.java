package com.belrerex.bud708090.view;

import com.belrerex.bud708090.bean.GiftBean;
import com.belrerex.bud708090.bean.PageInfo;

/**
 * Callbacks that deliver paged GiftBean results, with separate initial and load-more callbacks,
 * plus failure and network-error reports.
 */
public interface GiftView {
    void onNetError(String e);

    void onFailed(String userId);

    void onSuccess(PageInfo<GiftBean> infoList);

    void onLoadMoreSuccess(PageInfo<GiftBean> pageInfo);
}
