/** Stand-in for the Banner library's image loader (not served): the app's hook that loads one slide's image into an ImageView. */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    /** Loads path (whatever was given to Banner.setImages) into imageView. */
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
