/*
 * Runs identity checks: a photo upload for name, job or degree, and a three-step video check.
 * attestVideo stores the video path, cover and code, shows a progress dialog and requests an
 * upload signature. The signature callback calls publish, which hands the files and signature to
 * TXUGCPublish; its listener callbacks update progress and, on success, uploadAttestVideoInfo
 * sends the video URL and code to the server. isPublishing and publishDialog are shared across
 * these steps, and cancelling clears the flag so that a late signature reply starts no upload.
 */
package com.belrerex.bud708090.presenter.impl;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.belrerex.bud708090.base.BaseActivity;
import com.belrerex.bud708090.bean.NetResponse;
import com.belrerex.bud708090.net.NetManager;
import com.belrerex.bud708090.net.UploadManager;
import com.belrerex.bud708090.presenter.interf.AttestPresenter;
import com.belrerex.bud708090.videoupload.TXUGCPublish;
import com.belrerex.bud708090.videoupload.TXUGCPublishTypeDef;
import com.belrerex.bud708090.view.AttestView;
import com.belrerex.bud708090.widget.VideoWorkProgressFragment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AttestPresenterImpl implements AttestPresenter, TXUGCPublishTypeDef.ITXVideoPublishListener {
    private AttestView mView;

    /**
     * 视频上传
     */
    private TXUGCPublish           mVideoPublish;
    private TXUGCPublishTypeDef.TXPublishParam mPublishParam;               // 发布参数
    private TXUGCPublishTypeDef.TXPublishResult mPublishResult;              // 发布结果
    private VideoWorkProgressFragment publishDialog;//显示上传进度的dialog
    /**
     * True from attestVideo until the video flow ends, fails or is cancelled; getSignature checks
     * it so a cancel during the signature request stops the flow.
     */
    private boolean                isPublishing = false;
    private String                 mPublishSignature; // 本次发布的上传签名(由服务端返回)

    /**
     * path, cover and code are kept from attestVideo for the later asynchronous steps: publish
     * reads path and cover, and uploadAttestVideoInfo reads code.
     */
    private String path;
    private String cover;
    private int code;

    public AttestPresenterImpl(AttestView view) {
        this.mView = view;
    }

    @Override
    public void attestVideo(String path, String cover, int code, Context context) {
        this.path = path;
        this.cover = cover;
        this.code = code;

        isPublishing = true;
        // The dialog is built once and reused on later calls; its stop button cancels the same way
        // cancelAttestVideo does and also resets the bar to 0.
        if (publishDialog == null) {
           publishDialog =  new VideoWorkProgressFragment.Builder()
            .setTitle("正在上传,请稍候...")
            .create();
            publishDialog.setOnClickStopListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isPublishing = false;
                    publishDialog.dismiss();
                    publishDialog.setProgress(0);
                    if (mVideoPublish != null) mVideoPublish.canclePublish();
                }
            });
        }
        // Progress is reset before showing, so a reused dialog does not start at the previous
        // upload's value.
        publishDialog.setProgress(0);
        // The context must be a BaseActivity, because its fragment manager hosts the dialog; any
        // other Context throws ClassCastException.
        publishDialog.show(((BaseActivity)context).getFragmentManager(), "attest_dialog");

        //发布视频
        //1, 获取上传签名
        getSignature(context);
        //2, 上传视频
        //3, 上传成功后更新服务器的video _url, code
    }

    @Override
    public void attestNameAndJobAndDegress(Map<String, Object> map, File file, Context context) {
        // The map must hold an Integer under "type"; a missing entry makes the unboxing throw
        // NullPointerException.
        final int type = (int) map.get("type");

        Log.d("测试", "attestNameAndJobAndDegress: type = " + type);
        // The file is sent as a single part named "file", using its own file name.
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        UploadManager.service(context).attestNameAndJobAndDegree(map, body)
                .enqueue(new Callback<NetResponse<Boolean>>() {
                    @Override
                    public void onResponse(Call<NetResponse<Boolean>> call,
                                           Response<NetResponse<Boolean>> response) {
                        if (response.isSuccessful() && response.body() != null && response.body()
                                .getCode() == 0) {
                            Boolean result = response.body().getData();
                            if (result) {
                                mView.onAttestSuccess(type);
                                return;
                            }
                            // A code of 0 with data false still reports failure, with the type and
                            // the false value appended to the message.
                            mView.onAttestFialed("认证失败 type = " + type + result);
                            return;
                        }
                        mView.onAttestFialed("认证失败 type = " + type);

                    }

                    @Override
                    public void onFailure(Call<NetResponse<Boolean>> call, Throwable t) {
                        mView.onNetError("认证失败 type = " + type + ", t = " + t.toString());
                    }
                });
    }

    @Override
    public void cancelAttestVideo() {
        // Has no effect unless a video flow is running, so repeated calls do nothing further.
        if (isPublishing) {
            if (publishDialog != null) publishDialog.dismiss();
            if (mVideoPublish != null) mVideoPublish.canclePublish();
            isPublishing = false;
        }
    }

    private void getSignature(final Context context) {
        NetManager.service().getVideoSignature().enqueue(new Callback<NetResponse<String>>() {
            @Override
            public void onResponse(Call<NetResponse<String>> call,
                                   Response<NetResponse<String>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    NetResponse<String> result = response.body();
                    if (result.getCode() == 0) {
                        // If the user cancelled while the signature request was in flight, the
                        // signature is dropped and no upload starts.
                        if (!isPublishing) return;
                        mPublishSignature = result.getData();
                        publish(context);
                    }else {
                        publishDialog.dismiss();
                        isPublishing = false;
                    }
                }else {
                    publishDialog.dismiss();
                    isPublishing = false;
                }
            }

            @Override
            public void onFailure(Call<NetResponse<String>> call, Throwable t) {
                publishDialog.dismiss();
                isPublishing = false;

            }
        });
    }

    private void publish(Context context) {
        // A new publisher is created for every upload, and this presenter registers as its
        // listener so onPublishProgress and onPublishComplete receive its events.
        mVideoPublish = new TXUGCPublish(context);
        mPublishParam =  new TXUGCPublishTypeDef.TXPublishParam();

        mVideoPublish.setListener(this);
        mPublishParam.videoPath = path;
        mPublishParam.coverPath = cover;
        mPublishParam.signature = mPublishSignature;
        mVideoPublish.publishVideo(mPublishParam);
    }

    @Override
    public void onPublishProgress(long uploadBytes, long totalBytes) {
        // Multiplying by 100 before dividing keeps integer precision, e.g. 3,500,000 of 7,000,000
        // bytes gives 50; the math is done in long, so the product does not overflow int.
        int progress = (int)(100 * uploadBytes/totalBytes);
        publishDialog.setProgress(progress);
    }

    @Override
    public void onPublishComplete(TXUGCPublishTypeDef.TXPublishResult result) {
        mPublishResult = result;
        // A retCode of 0 means the upload finished; only then is the video info sent, and the
        // dialog stays open until that request returns.
        if (result.retCode == 0) {
            //上传视频信息到服务器
            uploadAttestVideoInfo();
        }else {
            mView.onAttestFialed("视频上传到服务器失败");
            publishDialog.dismiss();
            isPublishing = false;
        }
    }

    private void uploadAttestVideoInfo() {
        // videoId is read, but only the URL and the stored code are sent.
        String videoId = mPublishResult.videoId;
        String videoURL = mPublishResult.videoURL;
        int code = this.code;

        Map<String, Object> map = new HashMap<>();
        // material carries the uploaded video URL and random carries the code given to
        // attestVideo.
        map.put("type", 1);     // 1代表是视频
        map.put("material", videoURL);
        map.put("random", code);
        NetManager.service().attestVideo(map).enqueue(new Callback<NetResponse<Boolean>>() {
            @Override
            public void onResponse(Call<NetResponse<Boolean>> call,
                                   Response<NetResponse<Boolean>> response) {
                if (response.isSuccessful() && response.body() != null && response.body()
                        .getCode() == 0) {
                    Boolean result = response.body().getData();
                    if (result) {
                        mView.onAttestVideoSuccess();
                    }else {
                        mView.onAttestFialed("视频认证失败 1");
                    }
                }else {
                    mView.onAttestFialed("视频认证失败 1");
                }
                // Dismissing after either branch closes the dialog and ends the flow whatever the
                // server answered.
                publishDialog.dismiss();
                isPublishing = false;
            }

            @Override
            public void onFailure(Call<NetResponse<Boolean>> call, Throwable t) {
                mView.onNetError(t.toString());
                publishDialog.dismiss();
                isPublishing = false;
            }
        });
    }
}
