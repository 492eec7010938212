package com.belrerex.bud708090.view;

import com.belrerex.bud708090.bean.WXPyResult;

/**
 * Callbacks for a WeChat pay entry: a WXPyResult on success, or failure and network-error
 * messages.
 */
public interface WXPayEntryView {
    void onNetError(String e);

    void onSuccess(WXPyResult result);

    void onFailed(String e);
}
