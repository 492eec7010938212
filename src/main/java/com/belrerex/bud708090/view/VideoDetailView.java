package com.belrerex.bud708090.view;

/**
 * Callbacks for deleting from a video detail screen: success with an isMore flag, or failure with
 * a message.
 */
public interface VideoDetailView {
    void deleteSuccess(boolean isMore);
    void deleteFailed(String s);
}
