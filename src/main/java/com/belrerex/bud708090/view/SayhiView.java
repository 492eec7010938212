package com.belrerex.bud708090.view;

import com.belrerex.bud708090.bean.HiUserBean;
import com.belrerex.bud708090.bean.PageInfo;

/**
 * Callbacks for paged HiUserBean results. The initial page and load-more each have their own
 * failure callback, so a failed load-more can be handled apart from a failed first load.
 */
public interface SayhiView {
    void onNetError(String e);

    void onSuccess(PageInfo<HiUserBean> users);

    void onFailed(String e);

    void onLoadMoreFailed(String e);

    void onLoadMoreSuccess(PageInfo<HiUserBean> infoBeanList);
}
