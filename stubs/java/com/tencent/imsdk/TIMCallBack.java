/** Stand-in for the Tencent IM SDK callback of operations without a result value. */
package com.tencent.imsdk;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
