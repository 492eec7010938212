/*
 * Runs a circle's group chat over the app's HTTP backend rather than the IM SDK: it fetches pages
 * of circle messages and posts text or image messages. Results go to one registered
 * MessageListener. Every callback checks that listener for null, so a call made while none is
 * registered finishes silently. A successful send only triggers onNewMessage and carries no
 * message data.
 */
package com.belrerex.bud708090.presenter.impl;

import android.content.Context;
import android.util.Log;

import com.belrerex.bud708090.bean.CircleConversation;
import com.belrerex.bud708090.bean.NetResponse;
import com.belrerex.bud708090.bean.PageInfo;
import com.belrerex.bud708090.net.NetManager;
import com.belrerex.bud708090.net.UploadManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CircleChatPresenterImpl {

    private static final String TAG = "测试";
    /**
     * Only one listener is kept. Registering again replaces it, and passing null stops all
     * reports.
     */
    private MessageListener mListener;

    public void registerMessageListener(MessageListener listener) {
        mListener = listener;
    }

    /**
     * Requests one page of the circle's messages. loadMore is not sent with the request; it is
     * only passed back to the listener with the page.
     */
    public void getCircleChatList(int circleId, int page, final boolean loadMore) {
        Call<PageInfo<CircleConversation>> call = NetManager.service().getCircleChatList(circleId, page);
        call.enqueue(new Callback<PageInfo<CircleConversation>>() {
            @Override
            public void onResponse(Call<PageInfo<CircleConversation>> call, Response<PageInfo<CircleConversation>> response) {
                // The page body is passed on without any code check, and a non-2xx status reports
                // an empty error string.
                if (response.isSuccessful() && response.body() != null) {
                    if (mListener != null) {
                        mListener.onConversationSucc(response.body(), loadMore);
                    }
                } else {
                    if (mListener != null) {
                        mListener.onConversationFailed("");
                    }
                }
            }

            @Override
            public void onFailure(Call<PageInfo<CircleConversation>> call, Throwable t) {
                if (mListener != null) {
                    mListener.onConversationFailed(t.toString());
                }
            }
        });
    }

    /**
     * Posts a text message as a map with type 0, while sendImage sends type 1.
     */
    public void sendText(int circlId, String content) {
        Map<String, Object> map = new HashMap<>();
        map.put("circleId", circlId);
        map.put("content", content);
        map.put("type", 0);
        Log.d(TAG, "sendText: " + map.toString());

        NetManager.service().sendCircleChatText(map)
                .enqueue(new Callback<NetResponse<Boolean>>() {
                    @Override
                    public void onResponse(Call<NetResponse<Boolean>> call, Response<NetResponse<Boolean>> response) {
                        // Every failure comes with a code: the HTTP status for a 2xx reply with
                        // false or null data and for a non-2xx reply, 100 for a missing body, and
                        // -500 for a transport failure.
                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                NetResponse<Boolean> body = response.body();
                                Boolean data = body.getData();
                                // data is compared with Boolean.TRUE, so a body whose data field is
                                // null takes the else branch.
                                if (Boolean.TRUE.equals(data)) {
                                    if (mListener != null) {
                                        mListener.onNewMessage();
                                    }
                                } else {
                                    if (mListener != null) {
                                        mListener.onSendMessageFaile(response.code(), "发送请求失败");
                                    }
                                }
                            } else {
                                if (mListener != null) {
                                    mListener.onSendMessageFaile(100, "响应体 null");
                                }
                            }
                        } else {
                            if (mListener != null) {
                                mListener.onSendMessageFaile(response.code(), "网络请求错误");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<NetResponse<Boolean>> call, Throwable t) {
                        if (mListener != null) {
                            mListener.onSendMessageFaile(-500, "网络请求错误");
                        }
                    }
                });
    }

    /**
     * Uploads the file as a multipart part named "file" under its own file name, with the circle
     * id and type 1 in the map. The response is handled exactly as in sendText.
     */
    public void sendImage(int circlId, File image, Context context) {
        Map<String, Object> map = new HashMap<>();
        map.put("circleId", circlId);
        map.put("type", 1);
        // The file itself becomes the request body, so OkHttp reads it when the request is
        // written, not at this point.
        RequestBody requestBody=RequestBody.create(MediaType.parse("multipart/form-data"),image);
        MultipartBody.Part part=MultipartBody.Part.createFormData("file",image.getName(),requestBody);

        UploadManager.service(context)
                .sendCircleChatImage(map, part)
                .enqueue(new Callback<NetResponse<Boolean>>() {
                    @Override
                    public void onResponse(Call<NetResponse<Boolean>> call, Response<NetResponse<Boolean>> response) {
                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                NetResponse<Boolean> body = response.body();
                                Boolean data = body.getData();
                                if (Boolean.TRUE.equals(data)) {
                                    if (mListener != null) {
                                        mListener.onNewMessage();
                                    }
                                } else {
                                    if (mListener != null) {
                                        mListener.onSendMessageFaile(response.code(), "发送请求失败");
                                    }
                                }
                            } else {
                                if (mListener != null) {
                                    mListener.onSendMessageFaile(100, "响应体 null");
                                }
                            }
                        }  else {
                            if (mListener != null) {
                                mListener.onSendMessageFaile(response.code(), "网络请求错误");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<NetResponse<Boolean>> call, Throwable t) {
                        if (mListener != null) {
                            mListener.onSendMessageFaile(-500, "网络请求错误");
                        }
                    }
                });
    }

    /**
     * onSendMessageFaile receives either an HTTP status or one of the fixed codes 100 and -500 set
     * in this class, so an implementation cannot treat the code as HTTP-only.
     */
    public interface MessageListener {
        void onConversationSucc(PageInfo<CircleConversation> data, boolean loadMore);
        void onConversationFailed(String error);

        void onSendMessageFaile(int code, String faile);

        void onNewMessage();
    }
}
