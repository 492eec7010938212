package com.belrerex.bud708090;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;

/**
 * The device's media decoder as the app reads it (registered in robolectric.properties): a video
 * file that is there gives a frame (a plain picture, since the LiteAV stand-ins write no real
 * video); otherwise it answers as Robolectric's shadow was told.
 */
@Implements(MediaMetadataRetriever.class)
public class DeviceMedia extends ShadowMediaMetadataRetriever {

    private String path;

    @Implementation
    @Override
    protected void setDataSource(String path) {
        this.path = path;
        super.setDataSource(path);
    }

    @Implementation
    @Override
    protected Bitmap getFrameAtTime(long timeUs, int option) {
        Bitmap frame = super.getFrameAtTime(timeUs, option);
        return frame == null && path != null && new File(path).isFile()
                ? Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888) : frame;
    }
}
