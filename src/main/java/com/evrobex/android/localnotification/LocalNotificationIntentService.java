/*
 * Handles a tap on a shown notification by launching the activity whose class name came in the
 * intent, marking the launch as coming from a notification and passing the notification code
 * through for UnityActivity to read.
 */
package com.evrobex.android.localnotification;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public class LocalNotificationIntentService extends IntentService {
    public static final String SERVICE_NAME = "com.chocobots.extention.android.LocalNotificationIntentService";

    public LocalNotificationIntentService() {
        super(SERVICE_NAME);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        Intent intentMain = new Intent();
        intentMain.setClassName(context, intent.getStringExtra(LocalNotificationManager.MAIN_ACTIVE_NAME_KEY));
        // Required because the launch comes from a service context rather than from an activity.
        intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentMain.putExtra(LocalNotificationManager.IS_START_BY_NOTIFICATION, true);
        intentMain.putExtra(LocalNotificationManager.NOTIFICATION_CODE_KEY, intent.getStringExtra(LocalNotificationManager.NOTIFICATION_CODE_KEY));
        context.startActivity(intentMain);
    }
}
