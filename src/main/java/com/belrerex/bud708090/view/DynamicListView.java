package com.belrerex.bud708090.view;

import com.belrerex.bud708090.bean.PageInfo;
import com.belrerex.bud708090.bean.ShowDynamic;

/**
 * Callbacks for a list of paged ShowDynamic results. Initial and load-more pages arrive
 * separately, and failures and network errors each have their own callback.
 */
public interface DynamicListView {

    void onNetError(String e);

    void onFailed(String e);

    void onSuccess(PageInfo<ShowDynamic> showDynamicPageInfo);

    void onLoadMoreSuccess(PageInfo<ShowDynamic> showDynamicPageInfo);
}
