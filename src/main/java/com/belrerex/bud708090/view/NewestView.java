package com.belrerex.bud708090.view;

import com.belrerex.bud708090.bean.PageInfo;
import com.belrerex.bud708090.bean.ShowDynamic;

/**
 * Callbacks that deliver paged ShowDynamic results through separate initial and load-more
 * callbacks, plus failure and network-error messages.
 */
public interface NewestView {

    void onNetError(String e);

    void onFailed(String e);

    void onSuccess(PageInfo<ShowDynamic> showDynamicPageInfo);

    void onLoadMoreSuccess(PageInfo<ShowDynamic> showDynamicPageInfo);
}
