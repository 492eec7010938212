/*
 * Sends a report about an item to the server and tells the caller's callback how it went, tagging
 * every outcome with the report type so that one callback can serve several kinds of report.
 */
package com.belrerex.bud708090.presenter.impl;

import android.util.Log;

import com.belrerex.bud708090.bean.NetResponse;
import com.belrerex.bud708090.net.NetManager;
import com.belrerex.bud708090.presenter.interf.ReportPresenter;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReportPresneterImpl implements ReportPresenter {

    @Override
    public void report(final int id, final int type, String content, final OnReortCallBack callBack) {
        // The id, type and content are sent together as one map keyed reportId, type and content.
        Map<String,Object> map = new HashMap<>();
        map.put("reportId", id);
        map.put("type", type);
        map.put("content", content);
        Log.d("测试", "举报: "+map.toString());
        NetManager.service().reportDynamic(map).enqueue(new Callback<NetResponse<Boolean>>() {
            @Override
            public void onResponse(final Call<NetResponse<Boolean>> call, final Response<NetResponse<Boolean>> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getCode() == 0) {
                    // Success here depends only on code 0; the Boolean data in the body is not
                    // read.
                    callBack.onReportSuccess(type);
                } else {
                    callBack.onReportFaile(type);
                }
            }

            @Override
            public void onFailure(final Call<NetResponse<Boolean>> call, final Throwable t) {
                callBack.onReportError(type);
            }
        });
    }
}
