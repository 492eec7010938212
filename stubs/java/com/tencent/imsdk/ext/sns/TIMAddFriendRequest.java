/** Stand-in for the Tencent IM SDK friend request: whom to add. */
package com.tencent.imsdk.ext.sns;

public class TIMAddFriendRequest {
    final String identifier;

    public TIMAddFriendRequest(String identifier) {
        this.identifier = identifier;
    }
}
