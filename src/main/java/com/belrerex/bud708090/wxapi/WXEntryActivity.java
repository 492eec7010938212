/*
 * Receives callbacks from the WeChat SDK through IWXAPIEventHandler. onReq and onResp only write
 * log lines, except that onResp also pops an alert showing the error code and message when the
 * response comes from a WeChat Pay command.
 */
package com.belrerex.bud708090.wxapi;

import android.support.v7.app.AlertDialog;

import com.belrerex.bud708090.R;
import com.belrerex.bud708090.base.BaseActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wxentry;
    }

    @Override
    protected void onStart() {
        super.onStart();

        logd("===============打开 WXEntryActivity ==============");
    }

    @Override
    public void onReq(BaseReq baseReq) {

        logd("onReq ============================ ");
    }

    @Override
    public void onResp(BaseResp resp) {

        logd("onResp ============================ ");

        logd("onPayFinish, errCode = " + resp.errCode);

        // Only pay responses get a dialog. Any other response type is logged and then dropped.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("支付回调");
            builder.setMessage("errorCode = " + resp.errCode + ", msg = " + resp.errStr);
            builder.show();
        }
    }
}
