/*
 * Declares loading a circle's home, joining and leaving a circle, and paging the circle's users
 * with a refresh flag.
 */
package com.belrerex.bud708090.presenter.interf;

public interface CircleHomePresenter {
    void getCircleHome(int circleId);

    void exitCircle(int circleId);

    void joinCircle(int circleId,Integer isCheck);

    void getCircleUsers(int pageIndex, int circleId,boolean refresh);

}
