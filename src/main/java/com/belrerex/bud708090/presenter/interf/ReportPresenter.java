/*
 * Declares reporting by user id, id and message, with the outcome sent to OnReortCallBack as
 * integer codes.
 */
package com.belrerex.bud708090.presenter.interf;

public interface ReportPresenter {

    void report(int userId, int id, String msg,OnReortCallBack callBack);

    interface OnReortCallBack{
        void onReportError(int code);

        void onReportSuccess(int code);

        void onReportFaile(int code);
    }
}
