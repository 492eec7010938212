/** Stand-in for the Tencent IM SDK image element; the image stays at its local path (no upload). */
package com.tencent.imsdk;

import java.util.ArrayList;

public class TIMImageElem extends TIMElem {
    private String path;

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /** One entry per size; without a server to scale the picture, every size points at the same file. */
    public ArrayList<TIMImage> getImageList() {
        ArrayList<TIMImage> list = new ArrayList<>();
        if (path != null && !path.isEmpty()) {
            for (TIMImageType type : TIMImageType.values()) {
                list.add(new TIMImage(type, path));
            }
        }
        return list;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Image;
    }
}
