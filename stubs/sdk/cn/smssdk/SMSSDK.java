// Stand-in for the Mob SMS SDK (cn.smssdk): no SMS is sent; the code is written to the log and checked on submit.
package cn.smssdk;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class SMSSDK {
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;

    private static final String TAG = "SMSSDK";
    private static final List<EventHandler> handlers = new ArrayList<>();
    private static final Map<String, String> codes = new HashMap<>(); // "86 13800000000" -> code
    private static final Random random = new Random();

    public static void initSDK(Context context, String appKey, String appSecret) {
        Log.d(TAG, "initSDK " + appKey);
    }

    public static synchronized void registerEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public static synchronized void unregisterEventHandler(EventHandler handler) {
        handlers.remove(handler);
    }

    public static void getVerificationCode(String country, String phone, OnSendMessageHandler listener) {
        String code = String.format("%04d", random.nextInt(10000));
        synchronized (SMSSDK.class) {
            codes.put(country + " " + phone, code);
        }
        Log.i(TAG, "验证码 +" + country + " " + phone + ": " + code);
        fire(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, phone);
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        String sent;
        synchronized (SMSSDK.class) {
            sent = codes.get(country + " " + phone);
            if (code.equals(sent)) codes.remove(country + " " + phone);
        }
        if (sent != null && sent.equals(code)) fire(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, phone);
        else fire(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, new Throwable("验证码错误"));
    }

    /** Answers on a background thread, as the service's reply would arrive. */
    private static void fire(final int event, final int result, final Object data) {
        final List<EventHandler> copy;
        synchronized (SMSSDK.class) {
            copy = new ArrayList<>(handlers);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (EventHandler h : copy) h.afterEvent(event, result, data);
            }
        }, "SMSSDK").start();
    }
}
