package com.belrerex.bud708090.view;

import com.belrerex.bud708090.bean.BpAlipayResult;

/**
 * Callbacks for payment: an Alipay signing result, a charge result as a boolean, and failure or
 * network errors.
 */
public interface PayView {
    void onNetError(String e);

    void getAliSigSucc(BpAlipayResult res);

    void onChargeResult(boolean isSucc);

    void onFailed(String e);

}
