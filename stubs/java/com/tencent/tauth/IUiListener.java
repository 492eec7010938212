/** Stand-in for the QQ SDK's callback (not served): the outcome of a share request. */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
