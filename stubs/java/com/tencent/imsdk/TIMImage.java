/** Stand-in for the Tencent IM SDK image of an image element: one size and where to load it from. */
package com.tencent.imsdk;

public class TIMImage {
    private final TIMImageType type;
    private final String url;

    TIMImage(TIMImageType type, String url) {
        this.type = type;
        this.url = url;
    }

    public TIMImageType getType() {
        return type;
    }

    /** There is no upload server in-process, so the "URL" is the local file path that was sent. */
    public String getUrl() {
        return url;
    }
}
