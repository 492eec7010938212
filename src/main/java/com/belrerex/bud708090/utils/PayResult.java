/*
 * Wraps the map an Alipay payment call returns, keeping its "resultStatus" and "result" entries.
 * The nested Result and Response classes mirror the result JSON so that Gson can fill them.
 */
package com.belrerex.bud708090.utils;

import java.util.Map;

/**
 * The answer of Alipay's PayTask.payV2: its status code ("9000" is paid) and the raw result, a
 * JSON string that callers read with Gson into {@link Result}.
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        // A null map leaves both fields null, so both getters then return null.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    /**
     * The "result" JSON: {"alipay_trade_app_pay_response": {"trade_no": ..., "out_trade_no": ...}}.
     * Field names follow the JSON keys so Gson fills them.
     */
    public static class Result {

        private Response alipay_trade_app_pay_response;

        public Response getAlipay_trade_app_pay_response() {
            return alipay_trade_app_pay_response;
        }

        /**
         * Alipay's trade number and the app server's own order number.
         */
        public static class Response {

            /**
             * Both fields stay null when the JSON lacks the key, because Gson sets only the keys
             * it finds.
             */
            private String trade_no;
            private String out_trade_no;

            public String getTrade_no() {
                return trade_no;
            }

            public String getOut_trade_no() {
                return out_trade_no;
            }
        }
    }
}
