package com.belrerex.bud708090.presenter.interf;

import android.content.Context;

import java.io.File;
import java.util.Map;

/**
 * Identity and video attestation; the Context is passed in for work that needs one.
 */
public interface AttestPresenter {
    /**
     * 认证姓名
     * @param map
     * @param file
     */
    void attestNameAndJobAndDegress(Map<String, Object> map, File file, Context context);

    /**
     * 认证视频
     * @param localFile
     * @param filePath
     * @param duration
     */
    void attestVideo(String localFile,String filePath,int duration, Context context);

    /**
     * 取消视频认证
     */
    void cancelAttestVideo();
}
