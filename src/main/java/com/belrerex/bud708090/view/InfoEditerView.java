package com.belrerex.bud708090.view;

import com.belrerex.bud708090.bean.MateSelection;
import com.belrerex.bud708090.bean.User;

/**
 * Callbacks that deliver the current User and a MateSelection separately, with failure and
 * network-error messages.
 */
public interface InfoEditerView {

    void onMyinfoSuccess(User pageInfo);

    void onNetError(String e);

    void onFailed(String e);

    void onMateInfoSuccess(MateSelection infoBean);

}
