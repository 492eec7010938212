/** Stand-in for the Tencent IM SDK conversation type; the in-process store only has one-to-one chats. */
package com.tencent.imsdk;

public enum TIMConversationType {
    C2C
}
