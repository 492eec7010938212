package com.belrerex.bud708090.view;

import com.belrerex.bud708090.bean.MateSelection;
import com.belrerex.bud708090.bean.User;

/**
 * Callbacks that report profile loading. The User and the MateSelection arrive together in one
 * onLoadInfoSucc call, so the implementer never holds only one of them.
 */
public interface InfomationView {

    void onNetError(String e);

    void onFailed(String error);


    void onLoadInfoSucc(User infoBean, MateSelection infoBean1);

}
