package com.belrerex.bud708090.view;

import com.belrerex.bud708090.bean.MatchBean;
import com.belrerex.bud708090.bean.PageInfo;
import com.belrerex.bud708090.bean.ShowDynamic;

/**
 * Callbacks for a home screen. Paged ShowDynamic results arrive as an initial page or a load-more
 * page, and a MatchBean arrives through its own callback. Failures and network errors each have
 * their own callback.
 */
public interface HomeView {


    void onNetError(String e);

    void onFailed(String e);

    void onSuccess(PageInfo<ShowDynamic> dynamicList);

    void onMatchSuccess(MatchBean result);

    void onLoadMoreSuccess(PageInfo<ShowDynamic> info);
}
