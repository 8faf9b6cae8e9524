/*
 * Receives the alarm armed by LocalNotificationManager.notify, posts the notification built from
 * the LocalNotification extra, stops the alarm when it does not repeat or after cancelAll, and
 * reports the stored tag through RYStateSender.
 */
package com.evrobex.android.localnotification;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class NotificationAlarmReceiver extends BroadcastReceiver {
    //==================================================
    // Public Static Data
    //==================================================
    public static boolean isCleanAfterReceived = false;

    //==================================================
    // BroadcastReceiver Methods
    //==================================================
    @Override
    public void onReceive(Context context, Intent intent) {
        LocalNotification notInfo = (LocalNotification) intent.getSerializableExtra(LocalNotificationManager.NOTIFICATION_INFO_KEY);
        Log.d(LocalNotificationManager.LOG_TAG, "Reciver get Notification: " + notInfo.title);
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String code = intent.getStringExtra(LocalNotificationManager.NOTIFICATION_CODE_KEY);
        String ryStateSendTag = intent.getStringExtra(LocalNotificationManager.RYSTATE_TAG_KEY);
        // The tag is the notification code and the id is always 0, so a second notification with
        // the same code replaces the first while other codes stay side by side.
        mNotificationManager.notify(code, 0, LocalNotificationManager.convertNotification(notInfo, context));
        Log.d(LocalNotificationManager.LOG_TAG, "Called NotificationManager.notify with code: " + code);
        Bundle extras = intent.getExtras();
        // A missing Repeat extra reads as 0 and is treated as a one-shot alarm.
        int repeat = extras.getInt("Repeat", 0);

        if (repeat == 0 || isCleanAfterReceived) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            // Rebuilding from the received intent matches the scheduled one, since the component
            // and request code 1000 are the same and extras are not compared.
            PendingIntent contentIntent = PendingIntent.getBroadcast(context, 1000, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            if (alarmManager != null && contentIntent != null) {
                alarmManager.cancel(contentIntent);
                contentIntent.cancel();
            }
            Log.d(LocalNotificationManager.LOG_TAG, "No repeat!");

        } else {
            Log.d(LocalNotificationManager.LOG_TAG, "repeat: " + repeat);
        }

        Log.d(LocalNotificationManager.LOG_TAG, "State Tag: " + ryStateSendTag);
        if (ryStateSendTag != null && ryStateSendTag.length() > 0) {
            RYStateSender.send(ryStateSendTag);
        } else {
            Log.d(LocalNotificationManager.LOG_TAG, "Can't find State Tag");
        }

    }
}
