/*
 * Declares paged circle lists with refresh flags, search by parameter map, and a random circle
 * fetch.
 */
package com.belrerex.bud708090.presenter.interf;

import java.util.Map;

public interface CirclePresenter {
    void getJoinCircles(int pageIndex, boolean refresh);

    void searchCircle(Map<String, Object> params, boolean isRefresh);

    void getQuanziData(int pageIndex, boolean refresh);

    void getRandomCircle();
}
