/*
 * Shows a class-reminder notification when an alarm broadcast arrives, using the "content" string
 * extra as both the text and the ticker. Any other action is ignored. The notification clears
 * itself when tapped and uses the default sound, vibration and lights.
 */
package com.renvono.sandao.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.NotificationCompat;

import com.renvono.sandao.R;
import com.renvono.sandao.activity.MainActivity;

/**
 * 上课提醒闹钟：收到 ACTION_ALARM 时把 "content" 显示为通知
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!MainActivity.ACTION_ALARM.equals(intent.getAction())) return;
        String content = intent.getStringExtra("content");
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.icon_new_message);
        builder.setContentTitle("上课提醒");
        builder.setContentText(content);
        builder.setTicker(content);
        builder.setAutoCancel(true);
        builder.setDefaults(Notification.DEFAULT_ALL);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The id comes from the current time cut to an int, so alarms that fire at different
        // moments usually appear as separate notifications instead of replacing each other.
        manager.notify((int) System.currentTimeMillis(), builder.build());
    }
}
