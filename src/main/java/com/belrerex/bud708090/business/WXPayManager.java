/*
 * Sends WeChat Pay requests through the WeChat open SDK. getInstance lazily creates one shared
 * manager and one IWXAPI, and registers the app id once. Both are static, so the Context passed on
 * the first call is the one the API is created with. Each sendPayReq fills a PayReq and hands it
 * to that API.
 */
package com.belrerex.bud708090.business;

import android.content.Context;

import com.belrerex.bud708090.bean.BpWXPayResult;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayManager {
    private static WXPayManager sPayManager;
    private static IWXAPI sWxapi;

    private WXPayManager() {
    }

    public static WXPayManager getInstance(Context context) {
        if (sPayManager == null) {
            sPayManager = new WXPayManager();
        }
        if (sWxapi == null) {
            sWxapi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID",true);
            sWxapi.registerApp("YOUR_WECHAT_APP_ID");
        }
        return sPayManager;
    }

    /**
     * Copies the fields of a BpWXPayResult into the request unchanged. getInstance must have run
     * first so that sWxapi is set.
     */
    public void sendPayReq(BpWXPayResult payResult) {
        PayReq req = new PayReq();

        req.appId =payResult.getAppid();
        req.partnerId = payResult.getPartnerId();
        req.prepayId = payResult.getPrepayId();
        req.packageValue =payResult.getPackageValue();
        req.nonceStr = payResult.getNonceStr();
        req.timeStamp = payResult.getTimeStamp();
        req.sign = payResult.getSign();

        sWxapi.sendReq(req);
    }

    /**
     * Builds the request from fixed literal values instead of a result object.
     */
    public void sendPayReq() {
        PayReq req = new PayReq();
        req.appId ="YOUR_WECHAT_APP_ID";
        req.partnerId = "YOUR_WECHAT_PARTNER_ID";
        req.prepayId = "wx221830435129004ec14ca4180091546556";
        req.packageValue = "Sign=WXPay";
        req.nonceStr = "tFpiSBnlg3ciynvD";
        req.timeStamp = "1529663443";
        req.sign = "E369B50CA76EF1442E2FABEB5BE54AB5";
        sWxapi.sendReq(req);
    }

}
