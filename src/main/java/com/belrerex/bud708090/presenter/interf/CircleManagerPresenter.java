/*
 * Declares circle creation from a parameter map and head image, reporting the outcome through the
 * nested CallBack with an error code and description on failure.
 */
package com.belrerex.bud708090.presenter.interf;

import android.content.Context;

import java.io.File;
import java.util.Map;

public interface CircleManagerPresenter {
    void creatCircle(Context context, Map<String, Object> params,
                     File headImg, CallBack callBack);


    interface CallBack {
        void creatCircleSucc();

        void creatCircleFaile(int errorCode, String errDesc);
    }

}
