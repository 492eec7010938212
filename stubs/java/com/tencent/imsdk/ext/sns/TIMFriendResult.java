/** Stand-in for the Tencent IM SDK per-request result of adding a friend. */
package com.tencent.imsdk.ext.sns;

public class TIMFriendResult {
    static final int ADDED = 0;
    static final int ALREADY_FRIENDS = 1;
    static final int INVALID_IDENTIFIER = 2;

    private final String identifier;
    private final int status;

    TIMFriendResult(String identifier, int status) {
        this.identifier = identifier;
        this.status = status;
    }

    public String getIdentifer() {
        return identifier;
    }

    /** 0 = added, 1 = already friends, 2 = empty identifier or oneself. */
    public int getStatus() {
        return status;
    }
}
