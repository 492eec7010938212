/*
 * Submits an edit to a circle and reports the result through the caller's CallBack. When an image
 * file exists on disk it uses a multipart upload; otherwise it sends a plain request. The two
 * branches differ only in the Call they build and share one response handler. In that handler a
 * body code of 0 means success, and any other code passes the server's msg to onFailed.
 */
package com.belrerex.bud708090.presenter.impl;

import android.content.Context;

import com.belrerex.bud708090.bean.NetResponse;
import com.belrerex.bud708090.net.NetManager;
import com.belrerex.bud708090.net.UploadManager;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditerCirclePresenterImpl {
    public void editerCicler(Context context, Map<String, Object> map, File file, final CallBack callBack) {
        Call<NetResponse<Boolean>> call;
        // A null or missing file falls through to the no-image request instead of failing.
        if (file != null && file.exists()) {
            RequestBody requestFile =
                    RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part body =
                    MultipartBody.Part.createFormData("file", file.getName(), requestFile);
            call = UploadManager.service(context).editerCircleHaveImage(map, body);
        } else {
            call = NetManager.service().editerCircleNoImage(map);
        }
        call.enqueue(new Callback<NetResponse<Boolean>>() {
            @Override
            public void onResponse(Call<NetResponse<Boolean>> call, Response<NetResponse<Boolean>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    NetResponse<Boolean> body = response.body();
                    if (body.getCode() == 0) {
                        callBack.onSuccess();
                    } else {
                        callBack.onFailed(body.getMsg());
                    }
                } else {
                    // HTTP errors append the status code, so a 500 gives "修改失败500".
                    callBack.onFailed("修改失败" + response.code());
                }
            }

            @Override
            public void onFailure(Call<NetResponse<Boolean>> call, Throwable t) {
                callBack.onFailed(t.toString());
            }
        });
    }

    /**
     * Supplied with each call rather than held as a field. onFailed receives the server msg, a
     * status-coded text or the throwable's text.
     */
    public interface CallBack {
        void onSuccess();

        void onFailed(String msg);
    }
}
