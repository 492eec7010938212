package com.belrerex.bud708090.view;

/**
 * Callbacks for publishing pictures: success, a failure message, or a network error.
 */
public interface PublishPictureView {
    void publishSuccess();

    void publishFailed(String e);

    void netError(String e);
}
