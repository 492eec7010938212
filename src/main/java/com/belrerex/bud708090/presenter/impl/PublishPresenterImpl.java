/*
 * Uploads one image file, with optional text, as a multipart post and reports the outcome to the
 * PublishView given at construction. The request is built through UploadManager, which needs a
 * Context. The callback splits results three ways: the server accepted, the server refused, or the
 * transport failed.
 */
package com.belrerex.bud708090.presenter.impl;

import android.content.Context;
import android.text.TextUtils;

import com.belrerex.bud708090.bean.NetResponse;
import com.belrerex.bud708090.net.UploadManager;
import com.belrerex.bud708090.presenter.interf.PublishPresenter;
import com.belrerex.bud708090.view.PublishView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PublishPresenterImpl implements PublishPresenter {

    private PublishView mView;

    public PublishPresenterImpl(PublishView view) {
        mView = view;
    }

    @Override
    public void publishImage(Context context, String msgContent, File file) {
        // 创建 RequestBody，用于封装构建RequestBody
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), file);

        // The part is named "file" and carries the file's own name, so the server receives the
        // upload under its original file name.
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        Call<NetResponse<Boolean>> call;
        // Empty or null text sends a null map, so no content field is added; otherwise the text
        // travels under the "content" key.
        if (TextUtils.isEmpty(msgContent))
            call = UploadManager.service(context).publishImage(null, body);
        else {
            Map<String, Object> map = new HashMap<>();
            map.put("content", msgContent);
            call = UploadManager.service(context).publishImage(map, body);
        }
        call.enqueue(new Callback<NetResponse<Boolean>>() {
            @Override
            public void onResponse(final Call<NetResponse<Boolean>> call, final Response<NetResponse<Boolean>> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getCode() == 0) {
                    // Code 0 only means the request was handled; the Boolean data decides whether
                    // the image was actually published.
                    if (true == response.body().getData()) {
                        mView.onPublishImageSuccess();
                    } else {
                        mView.publishImageFailed("上传失败,请稍后再试");
                    }
                } else {
                    mView.publishImageFailed("网络繁忙,请稍候再试");
                }


            }

            @Override
            public void onFailure(final Call<NetResponse<Boolean>> call, final Throwable t) {
                mView.onNetError("网络连接失败,请检查后再试");
            }
        });

    }
}
