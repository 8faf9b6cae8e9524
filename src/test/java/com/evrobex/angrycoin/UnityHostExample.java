/*
 * Plays one session of the game from launch to cleanup as a single test and prints what happens.
 * ShadowLog.stream sends the logged Unity and Chartboost lines to standard output as they are
 * written. The ad calls run in the order the game's scripts would make them. A notification is
 * then scheduled, its alarm fired and the posted notification tapped, and the reopened activity's
 * view of that start is printed before cancelAll.
 */
package com.evrobex.angrycoin;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.evrobex.android.ad.AdManager;
import com.evrobex.android.localnotification.LocalNotification;
import com.evrobex.android.localnotification.LocalNotificationIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: Android launches the game, then this plays the game's scripts and the player.
 * Run it with: mvn -B -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    public void run() throws Exception {
        // Set before any logging so every captured line is also printed as it happens.
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Built from the launch intent, so the game starts as Android would start it.
        UnityActivity game = Robolectric.buildActivity(UnityActivity.class, launch).setup().get();

        // The game's scripts.
        AdManager.init("AdObject", "OnAdEvent");
        AdManager.initAdMob("example-ad-unit");
        AdManager.showAdMobBanner();
        AdManager.hideAdMobBanner();
        AdManager.showAdMobInterstitial();
        AdManager.initChartBoost("example-app", "example-signature");
        AdManager.showCBInterstitial();

        LocalNotification n = game.createLocalNotification();
        n.title = "Coins are waiting";
        n.body = "Come back and collect them";
        n.code = "daily-coins";
        // In seconds, though the alarm is sent by hand below, so nothing waits.
        n.fireDate = 60;
        game.notify(n);

        // Android fires the alarm; the player taps the notification.
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm().operation.send();
        // Idling lets the fired alarm's work post the notification before it is looked up by code
        // and id 0.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(notifications).getNotification("daily-coins", 0);
        System.out.println("Posted notification daily-coins: " + shadowOf(posted).getContentTitle()
                + " / " + shadowOf(posted).getContentText());
        posted.contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedService();
        // startCommand drives the service the way Android would, where LocalNotificationTest calls
        // onHandleIntent directly.
        Robolectric.buildService(LocalNotificationIntentService.class, tap).create().startCommand(0, 1);
        // Every looper is idled, not only the main one, so work the service queued on any looper
        // has run before the started activity is read.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
        Intent reopen = shadowOf(app).getNextStartedActivity();
        // Built from the intent the service started, so it carries the notification's extras.
        UnityActivity reopened = Robolectric.buildActivity(UnityActivity.class, reopen).setup().get();
        System.out.println("Reopened: isStartByNotification=" + reopened.isStartByNotification()
                + " notificationCode=" + reopened.getNotificationCode());

        // Removes the posted notification and its alarm, and the next line prints how many
        // notifications remain.
        reopened.cancelAll();
        System.out.println("Notifications shown after cancelAll: " + shadowOf(notifications).size());
    }
}
