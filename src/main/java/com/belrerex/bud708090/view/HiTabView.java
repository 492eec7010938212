package com.belrerex.bud708090.view;

import com.belrerex.bud708090.bean.HiUserBean;
import com.belrerex.bud708090.bean.PageInfo;

/**
 * Callbacks for paged HiUserBean results. A first page and a further page arrive through separate
 * callbacks, alongside failure and network errors.
 */
public interface HiTabView {
    void onNetError(String e);

    void onFailed(String e);

    void onSuccess(PageInfo<HiUserBean> infoBean);

    void onLoadMore(PageInfo<HiUserBean> infoBean);
}
