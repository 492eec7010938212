/** Stand-in for the Tencent IM SDK image sizes kept for an image element. */
package com.tencent.imsdk;

public enum TIMImageType {
    Original,
    Thumb,
    Large
}
