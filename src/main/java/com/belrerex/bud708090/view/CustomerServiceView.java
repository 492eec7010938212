package com.belrerex.bud708090.view;

import com.belrerex.bud708090.bean.CustomerServiceBean;
import com.belrerex.bud708090.bean.PageInfo;

/**
 * Callbacks for a customer service screen. Paged CustomerServiceBean entries are split into
 * initial and load-more deliveries, and a send action reports success or failure. General failures
 * and network errors are reported separately.
 */
public interface CustomerServiceView {
    void onFailed(String beanPageInfo);

    void onSuccess(PageInfo<CustomerServiceBean> listPageInfo);

    void onNetError(String e);

    void onLoadMoreSuccess(PageInfo<CustomerServiceBean> listPageInfo);

    void onSendSuccess();

    void onSendFailed(String e);
}
