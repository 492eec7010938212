/*
 * Callbacks for paged ShowDynamic results. Separate callbacks deliver the initial page and a
 * load-more page, and failure and network-error messages are reported apart.
 */
package com.belrerex.bud708090.view;

import com.belrerex.bud708090.bean.PageInfo;
import com.belrerex.bud708090.bean.ShowDynamic;

public interface AttentionView {
    void onNetError(String e);

    void onFailed(String e);

    void onSuccess(PageInfo<ShowDynamic> users);

    void onLoadMoreSuccess(PageInfo<ShowDynamic> refresh);
}
