/** Stand-in for the Tencent IM SDK callback of operations that return a value. */
package com.tencent.imsdk;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T value);
}
