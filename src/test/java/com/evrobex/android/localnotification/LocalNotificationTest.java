/*
 * Checks local notifications end to end on Robolectric. The activity builds and schedules a
 * LocalNotification, and the shadow AlarmManager records the alarm. fireAlarm sends that alarm's
 * PendingIntent and idles the main looper, after which the shadow NotificationManager holds what
 * was posted, keyed by the notification's code as tag with id 0. A tap is followed through the
 * service it starts and the activity that service starts. startGame gives each test a new activity
 * and new shadow handles.
 */
package com.evrobex.android.localnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Looper;

import com.evrobex.angrycoin.R;
import com.evrobex.angrycoin.UnityActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {
    private Application _app;
    private UnityActivity _activity;
    private ShadowAlarmManager _alarms;

    @Before
    public void startGame() {
        _app = RuntimeEnvironment.getApplication();
        _activity = Robolectric.buildActivity(UnityActivity.class).setup().get();
        // Kept as a shadow so tests can read scheduled alarms and fire them by hand.
        _alarms = shadowOf((AlarmManager) _app.getSystemService(Context.ALARM_SERVICE));
    }

    // One alarm at now + whole seconds of fireDate; a later notify replaces it.
    @Test
    public void notifySchedulesOneAlarm() {
        LocalNotification n = _activity.createLocalNotification();
        // The test expects the creating activity's class name here, which is the class the tap
        // test later sees reopened.
        assertEquals(UnityActivity.class.getName(), n.activityClassName);
        n.fireDate = 30;
        _activity.notify(n);
        n.fireDate = 90.7;
        long before = System.currentTimeMillis();
        _activity.notify(n);
        long after = System.currentTimeMillis();

        List<ScheduledAlarm> scheduled = _alarms.getScheduledAlarms();
        assertEquals(1, scheduled.size());
        ScheduledAlarm alarm = scheduled.get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // fireDate 90.7 seconds becomes 90000 ms with the fraction dropped. Bracketing the second
        // notify with before and after avoids relying on one exact clock read.
        assertTrue(alarm.getTriggerAtMs() >= before + 90000 && alarm.getTriggerAtMs() <= after + 90000);
        // Zero means a one-shot alarm, because repeatInterval was left unset.
        assertEquals(0, alarm.getIntervalMs());
    }

    @Test
    public void repeatIntervalRepeatsAndNoFireDateSchedulesNothing() {
        LocalNotification n = _activity.createLocalNotification();
        // With fireDate left at its default, notify schedules nothing.
        _activity.notify(n);
        assertTrue(_alarms.getScheduledAlarms().isEmpty());

        n.fireDate = 10;
        n.repeatInterval = 3600;
        _activity.notify(n);
        // repeatInterval is in seconds, so 3600 becomes 3,600,000 ms.
        assertEquals(3600000, _alarms.peekNextScheduledAlarm().getIntervalMs());
    }

    // The fired alarm posts the notification that the fields ask for.
    @Test
    public void firedAlarmPostsNotification() throws Exception {
        LocalNotification n = _activity.createLocalNotification();
        n.code = "daily";
        n.tickerText = "Ticker";
        n.title = "Title";
        n.body = "Body";
        n.iconName = "ic_launcher";
        n.playSound = true;
        n.vibrate = true;
        n.numberAnnotation = 4;
        n.cancelOnSelect = true;
        n.repeatAlertUntilAcknowledged = true;
        n.alertPolicy = "firstNotification";
        n.ongoing = true;
        n.fireDate = 5;
        _activity.notify(n);
        fireAlarm();

        // Looked up with the code as tag and id 0.
        Notification posted = notifications().getNotification("daily", 0);
        assertEquals("Ticker", posted.tickerText.toString());
        assertEquals("Title", shadowOf(posted).getContentTitle().toString());
        assertEquals("Body", shadowOf(posted).getContentText().toString());
        assertEquals(R.drawable.ic_launcher, posted.icon);
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), posted.sound);
        // vibrate adds DEFAULT_VIBRATE, and DEFAULT_LIGHTS is present here and in the plain
        // notification below.
        assertEquals(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS, posted.defaults);
        assertEquals(4, posted.number);
        // cancelOnSelect gives AUTO_CANCEL, repeatAlertUntilAcknowledged gives INSISTENT,
        // alertPolicy "firstNotification" gives ONLY_ALERT_ONCE and ongoing gives ONGOING_EVENT.
        // SHOW_LIGHTS is set both here and in the plain test.
        assertEquals(Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL | Notification.FLAG_INSISTENT
                | Notification.FLAG_ONLY_ALERT_ONCE | Notification.FLAG_ONGOING_EVENT, posted.flags);
        // With no rystateTag set, the fired alarm is expected to log this under
        // LocalNotificationManager.LOG_TAG.
        assertTrue(logMessages().contains("Can't find State Tag"));
    }

    @Test
    public void plainOneShotFallsBackToLauncherIconAndCancelsItsAlarm() throws Exception {
        LocalNotification n = _activity.createLocalNotification();
        // An icon name with no matching drawable is expected to fall back to ic_launcher.
        n.iconName = "no_such_icon";
        n.fireDate = 5;
        _activity.notify(n);
        fireAlarm();

        Notification posted = notifications().getNotification("", 0);
        assertEquals(R.drawable.ic_launcher, posted.icon);
        assertNull(posted.sound);
        assertEquals(Notification.DEFAULT_LIGHTS, posted.defaults);
        // Nothing beyond the defaults was asked for, so only lights remain, with no sound and no
        // other flags.
        assertEquals(Notification.FLAG_SHOW_LIGHTS, posted.flags);
        // A one-shot alarm is gone once it fires, unlike the repeating alarm tested below.
        assertTrue(_alarms.getScheduledAlarms().isEmpty());
    }

    // The fired alarm reports its state URL with one GET.
    @Test
    public void firedAlarmSendsStateRequest() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        CountDownLatch received = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, which getAddress reads back so the URL below
        // matches it.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/state/daily", exchange -> {
            requests.incrementAndGet();
            // A 204 with length -1 sends no body, so the exchange can be closed at once.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
            received.countDown();
        });
        server.start();
        try {
            LocalNotification n = _activity.createLocalNotification();
            n.fireDate = 5;
            n.rystateTag = "http://127.0.0.1:" + server.getAddress().getPort() + "/state/daily";
            _activity.notify(n);
            fireAlarm();

            // Waits up to ten seconds, since the request may arrive after fireAlarm has returned.
            assertTrue(received.await(10, TimeUnit.SECONDS));
            // The pause gives a second request time to arrive, so the count can show there was
            // exactly one.
            Thread.sleep(200);
            assertEquals(1, requests.get());
        } finally {
            // Stopped in finally with no delay, so a failed assertion doesn't leave the port
            // bound.
            server.stop(0);
        }
    }

    // A tap on the notification reopens the game, which knows it and the code.
    @Test
    public void tapOpensGameWithCode() throws Exception {
        LocalNotification n = _activity.createLocalNotification();
        n.code = "reward";
        n.fireDate = 5;
        _activity.notify(n);
        fireAlarm();

        notifications().getNotification("reward", 0).contentIntent.send();
        // Sending the content intent starts LocalNotificationIntentService, not the activity
        // directly.
        Intent serviceIntent = shadowOf(_app).getNextStartedService();
        assertEquals(LocalNotificationIntentService.class.getName(), serviceIntent.getComponent().getClassName());
        // The started service doesn't run by itself here, so it is built and its handler is called
        // with the same intent.
        Robolectric.buildService(LocalNotificationIntentService.class, serviceIntent).create().get()
                .onHandleIntent(serviceIntent);

        Intent start = shadowOf(_app).getNextStartedActivity();
        // Android needs NEW_TASK when an activity is started from a context that isn't an
        // activity, such as this service.
        assertTrue((start.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Building from the started intent lets the new activity read the extras that mark a
        // notification start and carry the code.
        UnityActivity reopened = Robolectric.buildActivity(UnityActivity.class, start).setup().get();
        assertTrue(reopened.isStartByNotification());
        assertEquals("reward", reopened.getNotificationCode());
    }

    // A repeating alarm stays after it fires, until cancelAll removes it and what is shown.
    @Test
    public void repeatingAlarmStaysUntilCancelAll() throws Exception {
        LocalNotification n = _activity.createLocalNotification();
        n.fireDate = 5;
        n.repeatInterval = 60;
        _activity.notify(n);
        fireAlarm();
        assertEquals(1, notifications().size());
        assertEquals(1, _alarms.getScheduledAlarms().size());

        _activity.cancelAll();

        assertEquals(0, notifications().size());
        assertTrue(_alarms.getScheduledAlarms().isEmpty());
    }

    /**
     * Sends the next alarm's PendingIntent as Android would at its time, then idles the main
     * looper so work queued there runs before the test reads the notification manager.
     */
    private void fireAlarm() throws Exception {
        _alarms.peekNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) _app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static List<String> logMessages() {
        // Only the message text of each entry under the manager's tag.
        return ShadowLog.getLogsForTag(LocalNotificationManager.LOG_TAG).stream().map(item -> item.msg).toList();
    }
}
