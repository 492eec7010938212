/*
 * Callbacks for attestation: success with a certify type, video attestation success, failure, or
 * network error.
 */
package com.belrerex.bud708090.view;

public interface AttestView {
    void onNetError(String e);

    void onAttestSuccess(int certifyType);

    void onAttestFialed(String e);

    void onAttestVideoSuccess();
}
