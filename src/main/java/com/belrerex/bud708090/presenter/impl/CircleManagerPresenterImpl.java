/*
 * Sends one create-circle request and reports its outcome to the caller's CallBack exactly once. A
 * missing logo fails at once, before any request is made. Otherwise the logo file becomes a
 * multipart part named "file", and the params map goes with it through UploadManager's service.
 * The asynchronous reply is then sorted into success or a failure code. Failure codes come from
 * three sources: the constants below, the server's code field, and the HTTP status.
 */
package com.belrerex.bud708090.presenter.impl;

import android.content.Context;

import com.belrerex.bud708090.bean.NetResponse;
import com.belrerex.bud708090.net.UploadManager;
import com.belrerex.bud708090.presenter.interf.CircleManagerPresenter;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Creates a circle: the fields go as query parameters and the logo as the multipart "file", through
 * the upload client. The new circle then waits for review on the server.
 */
public class CircleManagerPresenterImpl implements CircleManagerPresenter {

    /**
     * Error code passed to creatCircleFaile when there is no logo file to send.
     */
    private static final int ERROR_NO_IMAGE = -1;
    /**
     * Error code for a successful HTTP reply without a body.
     */
    private static final int ERROR_NO_BODY = 100;
    /**
     * Error code for a request that failed to reach the server.
     */
    private static final int ERROR_NET = -500;

    /**
     * The CallBack gets either creatCircleFaile or creatCircleSucc, never both. The context only
     * selects the upload service, and params are passed on unchanged.
     */
    @Override
    public void creatCircle(Context context, Map<String, Object> params, File headImg, final CallBack callBack) {
        // The server requires a logo, so a missing file fails here instead of sending a request.
        if (headImg == null || !headImg.exists()) {
            callBack.creatCircleFaile(ERROR_NO_IMAGE, "圈子标识图片不存在");
            return;
        }
        // The part is typed multipart/form-data whatever the image format, and the file's own name
        // becomes the part's filename.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), headImg);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", headImg.getName(), requestFile);
        // enqueue returns at once, and the reply arrives later in one of the two methods below.
        UploadManager.service(context).creatCircle(params, body).enqueue(new Callback<NetResponse<Boolean>>() {
            @Override
            public void onResponse(Call<NetResponse<Boolean>> call, Response<NetResponse<Boolean>> response) {
                if (response.isSuccessful()) {
                    NetResponse<Boolean> netResponse = response.body();
                    // A 2xx reply whose body is null ends here.
                    if (netResponse == null) {
                        callBack.creatCircleFaile(ERROR_NO_BODY, "服务器没有返回结果");
                    } else if (netResponse.getCode() == 0) {
                        callBack.creatCircleSucc();
                    } else {
                        callBack.creatCircleFaile(netResponse.getCode(), netResponse.getMsg());
                    }
                } else {
                    // The HTTP status is the error code, e.g. 500.
                    callBack.creatCircleFaile(response.code(), response.message());
                }
            }

            @Override
            public void onFailure(Call<NetResponse<Boolean>> call, Throwable t) {
                // Covers no connection, timeouts and a body the converter could not read.
                // t.toString() carries the exception class and message.
                callBack.creatCircleFaile(ERROR_NET, t.toString());
            }
        });
    }
}
