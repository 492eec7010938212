/*
 * Checks the chosen pictures, builds one multipart upload and reports the result to a
 * PublishPictureView. publish checks every path before anything is sent, so a missing picture or
 * an empty selection reaches publishFailed without a network call. Otherwise each file becomes a
 * "files" part and the text goes into the args map. The reply then ends in exactly one of
 * publishSuccess, publishFailed or netError.
 */
package com.belrerex.bud708090.presenter.impl;

import android.content.Context;
import android.text.TextUtils;

import com.belrerex.bud708090.bean.NetResponse;
import com.belrerex.bud708090.net.NetManager;
import com.belrerex.bud708090.net.UploadManager;
import com.belrerex.bud708090.presenter.interf.PublishPictruePresenter;
import com.belrerex.bud708090.view.PublishPictureView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Publishes a picture dynamic: the text (escaped with NetManager.getUnicode) and every picture
 * as a "files" part in one multipart upload.
 */
public class PublishPicturePresenterImpl implements PublishPictruePresenter {

    /**
     * Every outcome of publish, synchronous or from the callbacks, is reported to this view.
     */
    private PublishPictureView mView;

    public PublishPicturePresenterImpl(PublishPictureView view) {
        mView = view;
    }

    /**
     * Parts keep the order of imagePaths. A null list behaves like an empty one and fails with the
     * no-picture message.
     */
    @Override
    public void publish(String str, List<String> imagePaths, Context context) {
        List<MultipartBody.Part> parts = new ArrayList<>();
        if (imagePaths != null) {
            for (String path : imagePaths) {
                // A picture that is gone stops the publish rather than sending fewer pictures.
                File file = TextUtils.isEmpty(path) ? null : new File(path);
                // isFile rejects folders as well as missing files. An empty or null path also ends
                // here, and its text is shown as given.
                if (file == null || !file.isFile()) {
                    mView.publishFailed("图片不存在: " + path);
                    return;
                }
                // Each picture is sent with the wildcard image type, whatever its real format.
                RequestBody body = RequestBody.create(MediaType.parse("image/*"), file);
                parts.add(MultipartBody.Part.createFormData("files", file.getName(), body));
            }
        }
        // Reached only when imagePaths is null or empty, because any other list either returned
        // above or filled parts.
        if (parts.isEmpty()) {
            mView.publishFailed("没有选择图片");
            return;
        }
        // An empty text sends no "content" at all.
        Map<String, Object> args = new HashMap<>();
        if (!TextUtils.isEmpty(str)) {
            args.put("content", NetManager.getUnicode(str));
        }
        UploadManager.service(context).publishImageDynamic(args, parts)
                .enqueue(new Callback<NetResponse<Boolean>>() {
                    @Override
                    public void onResponse(Call<NetResponse<Boolean>> call,
                                           Response<NetResponse<Boolean>> response) {
                        NetResponse<Boolean> result = response.body();
                        // Success needs all four conditions: a 2xx status, a body, code 0, and
                        // data exactly TRUE. A null data counts as failure.
                        if (response.isSuccessful() && result != null && result.getCode() == 0
                                && Boolean.TRUE.equals(result.getData())) {
                            mView.publishSuccess();
                        } else if (result != null) {
                            // Retrofit gives no body for non-2xx statuses, so this branch means a
                            // 2xx body whose code isn't 0 or whose data isn't TRUE. For example,
                            // code 0 with data false shows "code = 0, " plus the msg.
                            mView.publishFailed("code = " + result.getCode() + ", " + result.getMsg());
                        } else {
                            // A non-2xx status, or a 2xx reply with no body, shows only the
                            // status, e.g. "HTTP 500".
                            mView.publishFailed("HTTP " + response.code());
                        }
                    }

                    @Override
                    public void onFailure(Call<NetResponse<Boolean>> call, Throwable t) {
                        // Transport failures go to netError instead of publishFailed, so the view
                        // can tell them apart.
                        mView.netError(t.toString());
                    }
                });
    }
}
