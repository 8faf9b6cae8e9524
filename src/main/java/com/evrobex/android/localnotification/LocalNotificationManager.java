/*
 * Schedules local notifications through AlarmManager and builds the platform Notification shown
 * when the alarm goes off. notify puts the LocalNotification into a broadcast for
 * NotificationAlarmReceiver and arms an alarm; the receiver later calls convertNotification and
 * posts the result, and tapping it fires LocalNotificationIntentService. Every alarm uses request
 * code 1000, so at most one is pending, and the receiver's static isCleanAfterReceived flag
 * carries the cancel state between them.
 */
package com.evrobex.android.localnotification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.util.Log;

import com.evrobex.angrycoin.R;

public class LocalNotificationManager {
    //==================================================
    // Constants
    //==================================================
    public static final String MAIN_ACTIVE_NAME_KEY = "mainActiveName";
    public static final String NOTIFICATION_CODE_KEY = "notificationCode";
    public static final String NOTIFICATION_INFO_KEY = "notificationInfo";
    public static final String IS_START_BY_NOTIFICATION = "isStartByNotification";
    public static final String RYSTATE_TAG_KEY = "rystateTagKey";
    public static final String LOG_TAG = "DebugLog";

    //==================================================
    // Private Data
    //==================================================
    private Context _mainActivity;

    //==================================================
    // Public Methods
    //==================================================
    public LocalNotificationManager(Context ctx) {
        _mainActivity = ctx;
    }

    //==================================================
    // Public Static Methods
    //==================================================
    public static Notification convertNotification(LocalNotification notInfo,
                                                   Context androidContext) {
        // Static so the receiver can build the notification without a manager instance; the shown
        // time is the moment of conversion, not the scheduled time.
        long notificationTime = System.currentTimeMillis();

        // Set small icon image resource ID
        int localResourceId = getResourceId(notInfo.iconName, "drawable", androidContext);
        // getIdentifier returns 0 when no drawable matches the name, so the launcher icon is the
        // fallback.
        if (localResourceId == 0) {
            localResourceId = R.drawable.ic_launcher;
        }

        Notification notification = new Notification(localResourceId,
                notInfo.tickerText, notificationTime);

        // Both fields are cleared first because the setup helpers only OR bits in; lights are
        // always added, while sound, vibration and flags are added only when requested.
        notification.flags = 0;
        notification.defaults = 0; // Specify nothing.

        setupSound(notInfo, notification);
        setupVibrate(notInfo, notification);
        setupLight(notInfo, notification);
        setupMiscellaneous(notInfo, notification);

        notification.number = notInfo.numberAnnotation;

        // Setup action
        Intent notificationIntent = new Intent();
        String componentName = LocalNotificationIntentService.class.getName();
        notificationIntent.setClassName(androidContext, componentName);
        notificationIntent.putExtra(MAIN_ACTIVE_NAME_KEY, notInfo.activityClassName);
        notificationIntent.putExtra(NOTIFICATION_CODE_KEY, notInfo.code);

        // The request code is the hash of the code, so different codes keep separate tap intents;
        // with flags 0 an existing PendingIntent with the same request code is reused unchanged.
        PendingIntent contentIntent = PendingIntent.getService(androidContext, notInfo.code.hashCode(), notificationIntent, 0);

        notification.setLatestEventInfo(androidContext, notInfo.title, notInfo.body, contentIntent);

        return notification;
    }

    //==================================================
    // Public Methods
    //==================================================
    public void notify(LocalNotification notInfo) {
        // Only delayed notifications are handled: with fireDate zero or below the method does
        // nothing and nothing is shown right away.
        Context androidContext = _mainActivity.getApplicationContext();

        if (notInfo.fireDate > 0) {
            Intent intent = new Intent(_mainActivity.getApplicationContext(),
                    NotificationAlarmReceiver.class);

            // Resets the flag that cancelAll sets, so a repeating alarm armed here keeps running
            // after each delivery.
            NotificationAlarmReceiver.isCleanAfterReceived = false;
            intent.putExtra(NOTIFICATION_INFO_KEY, notInfo);
            intent.putExtra(NOTIFICATION_CODE_KEY, notInfo.code);
            intent.putExtra("NotificationTitle", notInfo.tickerText);
            intent.putExtra("Repeat", notInfo.repeatInterval);
            intent.putExtra(RYSTATE_TAG_KEY, notInfo.rystateTag);
            Log.d(LOG_TAG, "Put state tag: " + notInfo.rystateTag);
            // Use requestCode to distinguish whether or not to cancel the notification
            PendingIntent contentIntent = PendingIntent.getBroadcast(androidContext, 1000, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            AlarmManager am = (AlarmManager) androidContext.getSystemService(Context.ALARM_SERVICE);
            // FLAG_UPDATE_CURRENT above swapped in the new extras; cancelling drops any alarm
            // still armed with the shared request code before the new one is set.
            am.cancel(contentIntent);

            // fireDate counts seconds from now, and the cast binds before the multiplication, so
            // fractions are dropped: 2.7 becomes 2 and fires 2000 ms from now.
            long fireTime =
                    System.currentTimeMillis()
                            + (int) notInfo.fireDate * 1000L;

            // repeatInterval is in seconds; 60 gives a 60000 ms period, and the long literal keeps
            // the product from overflowing int.
            if (notInfo.repeatInterval > 0) {
                am.setRepeating(AlarmManager.RTC_WAKEUP,
                        fireTime, notInfo.repeatInterval * 1000L, contentIntent);
            } else {
                am.set(AlarmManager.RTC_WAKEUP, fireTime,
                        contentIntent);
            }
        }
    }


    public void cancelAll() {
        Log.d(LOG_TAG, "-------------------Cancel All---------------------");
        Context androidContext = _mainActivity.getApplicationContext();

        NotificationManager notificationManager = (NotificationManager) androidContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes every notification this app is showing, whatever its code.
        notificationManager.cancelAll();

        // Tells the receiver to stop the alarm after its next delivery even when it repeats.
        NotificationAlarmReceiver.isCleanAfterReceived = true;

        Intent intent = new Intent(androidContext,
                NotificationAlarmReceiver.class);
        // Same component and request code as in notify; extras play no part in matching, so this
        // finds the scheduled PendingIntent, and both the alarm and the PendingIntent itself are
        // cancelled.
        PendingIntent contentIntent = PendingIntent.getBroadcast(androidContext, 1000,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) androidContext.getSystemService(Context.ALARM_SERVICE);

        am.cancel(contentIntent);
        contentIntent.cancel();
    }


    //==================================================
    // Private Static Methods
    //==================================================
    private static void setupSound(LocalNotification notInfo, Notification notification) {
        if (notInfo.playSound) {
            // Default notification ringtone; with playSound false the sound stays null, so only
            // vibration or lights can alert.
            notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        } else {
            notification.sound = null;
        }
    }

    private static void setupVibrate(LocalNotification notInfo, Notification notification) {
        if (notInfo.vibrate) {
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        }
    }

    private static void setupLight(LocalNotification notInfo, Notification notification) {
        notification.defaults |= Notification.DEFAULT_LIGHTS;
    }

    private static void setupMiscellaneous(LocalNotification notInfo, Notification notification) {
        if (notInfo.cancelOnSelect) {
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
        }

        if (notInfo.repeatAlertUntilAcknowledged) {
            notification.flags |= Notification.FLAG_INSISTENT; // Repeat alert until acknowledged.
        }

        // Only the exact value firstNotification sets ONLY_ALERT_ONCE; any other policy string
        // changes nothing.
        if (notInfo.alertPolicy.compareTo("firstNotification") == 0) {
            notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
        }

        if (notInfo.ongoing) {
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
        }
    }

    private static int getResourceId(String resName, String resType, Context ctx) {
        // Looks the name up in the app's own package; 0 means not found.
        return ctx.getResources().getIdentifier(resName, resType, ctx.getPackageName());
    }
}
