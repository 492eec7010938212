package com.belrerex.bud708090.view;

import com.belrerex.bud708090.bean.AttestResult;
import com.belrerex.bud708090.bean.UserStatus;

import java.util.List;

/**
 * Callbacks for a profile screen: attestation results as a list, a UserStatus, an updated
 * signature string, and failure or network errors.
 */
public interface MineView {

    void onNetError(String e);

    void onFailed(String e);

    void onAttestInfoSucc(List<AttestResult> attestResults);


    void onUserStatuSuccess(UserStatus infoBean);

    void onUpdateSignatureSuccess(String sign);
}
