/*
 * Sets a TextView's typeface from the asset fonts/<font>.ttf, where font is one of the names
 * below, creating a new Typeface on every call.
 */
package com.belrerex.bud708090.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.widget.TextView;

public class FontUtil {
    public static final String YOUYUAN="YouYuan";
    public static final String HERNANDEZ="HernandezNiu";
    public static void setFontText(TextView textView, String font){
        Context context=textView.getContext();
        AssetManager mgr = context.getAssets();//得到AssetManager
        Typeface tf = Typeface.createFromAsset(mgr, "fonts/"+font+".ttf");//根据路径得到Typeface
        textView.setTypeface(tf);
    }
}
