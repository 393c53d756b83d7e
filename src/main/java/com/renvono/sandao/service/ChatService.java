/*
 * An Android Service whose lifecycle callbacks only log. onBind returns null, so the service
 * cannot be bound and runs only when started, and start handling is left to the base Service.
 */
package com.renvono.sandao.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.renvono.sandao.utils.LogUtil;

public class ChatService extends Service {
    public static final String TAG = "环信服务ChatService";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.i(TAG, "onCreate()");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.i(TAG, "onStartCommand()");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.i(TAG, "onDestroy()");
    }
}
