/**
 * Stand-in for the PictureSelector library's LocalMedia (not served): one picked file with its
 * original path, the compressed and cropped copies (when made), its kind and, for video, its
 * duration in milliseconds.
 */
package com.luck.picture.lib.entity;

import java.io.Serializable;

public class LocalMedia implements Serializable {

    private static final long serialVersionUID = 1L;

    private String path;
    private String compressPath;
    private String cutPath;
    private boolean compressed;
    private boolean cut;
    private int mimeType;
    private long duration;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public String getCutPath() {
        return cutPath;
    }

    public void setCutPath(String cutPath) {
        this.cutPath = cutPath;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    public boolean isCut() {
        return cut;
    }

    public void setCut(boolean cut) {
        this.cut = cut;
    }

    /** PictureMimeType.ofImage() or PictureMimeType.ofVideo(). */
    public int getMimeType() {
        return mimeType;
    }

    public void setMimeType(int mimeType) {
        this.mimeType = mimeType;
    }

    /** Video length in milliseconds (0 for images). */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
