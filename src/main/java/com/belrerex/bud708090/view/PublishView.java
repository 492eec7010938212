package com.belrerex.bud708090.view;

/**
 * Callbacks for an image publish: success, a failure message, or a network error.
 */
public interface PublishView {


    void onPublishImageSuccess();
    void publishImageFailed(String e);

    void onNetError(String e);

}
