/*
 * Declares recommendation loading and paging from a parameter map, and fetching match data that
 * also takes a View.
 */
package com.belrerex.bud708090.presenter.interf;

import android.view.View;

import java.util.Map;

public interface HomePresenter {
    void loadRecommend(Map<String, Object> params);

    void loadMoreRecommend(Map<String, Object> params, int pageNo);

    void getMatchData(int pageNO, View viewTop);
}
