/** Stand-in for the Tencent IM SDK setting of who may add a user as friend. */
package com.tencent.imsdk;

public enum TIMFriendAllowType {
    TIM_FRIEND_ALLOW_ANY
}
