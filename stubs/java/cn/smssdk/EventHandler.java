/** Stand-in for the MobTech SMSSDK event callback (not served): receives the SMS service's results. */
package cn.smssdk;

public abstract class EventHandler {

    /**
     * Called on a background thread with the outcome of a request.
     *
     * @param event  SMSSDK.EVENT_GET_VERIFICATION_CODE or SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE
     * @param result SMSSDK.RESULT_COMPLETE or SMSSDK.RESULT_ERROR
     * @param data   on error a Throwable whose message is {"status":N,"detail":"..."}
     */
    public abstract void afterEvent(int event, int result, Object data);
}
