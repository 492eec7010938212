package com.belrerex.bud708090.view;

import com.belrerex.bud708090.bean.BpAlipayResult;
import com.belrerex.bud708090.bean.PayPrice;

import java.util.List;

/**
 * Callbacks for a payment manager: an Alipay signing result, a PayPrice list, and payment
 * outcomes. General failures and payment failures are reported separately.
 */
public interface PayManagerView {
    void onNetError(String e);

    void onFailed(String e);

    void getAliSigSucc(BpAlipayResult res);

    void onPriceInfoSucc(List<PayPrice> infoBeans);

    void onPayFailed(String e);


    /**
     * The success callback receives a boolean plus an int payPage identifying the payment context.
     */
    void paySucc(boolean is,int payPage);
}
