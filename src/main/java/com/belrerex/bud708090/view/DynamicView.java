package com.belrerex.bud708090.view;

import com.belrerex.bud708090.bean.PageInfo;
import com.belrerex.bud708090.bean.ShowDynamic;

/**
 * Callbacks for paged ShowDynamic results, with separate initial and load-more deliveries.
 * Deleting an entry reports success with an isMore flag, or failure with a message.
 */
public interface DynamicView {

    void onNetError(String e);

    void onFailed(String e);

    void onSuccess(PageInfo<ShowDynamic> showDynamicPageInfo);

    void onLoadMoreSuccess(PageInfo<ShowDynamic> showDynamicPageInfo);

    void deleteSuccess(boolean isMore);
    void deleteFailed(String s);
}
