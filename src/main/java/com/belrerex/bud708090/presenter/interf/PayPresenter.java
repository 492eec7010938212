/*
 * Declares getWXPaySig and getAliOrderInfo, each taking a sig and a total fee, and passing an
 * Alipay result's order number, trade number and status to the server.
 */
package com.belrerex.bud708090.presenter.interf;

import android.content.Context;

public interface PayPresenter {
    void getWXPaySig(Context context,String sig, int totalFee);

    void getAliOrderInfo(String sig, int totalFee);

    /**
     * 向服务器传递支付宝结果
     *
     * @param out_trade_no
     * @param trade_no
     * @param trade_status
     */
    void sendAlipayResutltToService(String out_trade_no, String trade_no, String trade_status);
}
