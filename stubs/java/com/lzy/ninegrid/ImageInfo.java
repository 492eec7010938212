/** Stand-in for the NineGridView library's ImageInfo (not served): the thumbnail and full-size URLs of one image. */
package com.lzy.ninegrid;

import java.io.Serializable;

public class ImageInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String thumbnailUrl;
    private String bigImageUrl;

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getBigImageUrl() {
        return bigImageUrl;
    }

    public void setBigImageUrl(String bigImageUrl) {
        this.bigImageUrl = bigImageUrl;
    }
}
