// Stand-in for the Mob SMS SDK (cn.smssdk): receives the result of a code request or check.
package cn.smssdk;

public class EventHandler {
    /** event: SMSSDK.EVENT_*; result: SMSSDK.RESULT_COMPLETE or RESULT_ERROR; data: the phone number or the error. */
    public void afterEvent(int event, int result, Object data) {
    }
}
