/*
 * Unity player activity that exposes local notification calls to the game and records whether it
 * was opened by tapping a notification, and with which code.
 */
package com.evrobex.angrycoin;

import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayerActivity;
import com.evrobex.android.localnotification.LocalNotification;
import com.evrobex.android.localnotification.LocalNotificationManager;

public class UnityActivity extends UnityPlayerActivity {
    private LocalNotificationManager _notificationManager;
    private boolean _isStartByNotification;
    private String _notificationCode;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        _notificationManager = new LocalNotificationManager(this);
        // Read once from the launching intent; LocalNotificationIntentService sets both extras,
        // and a normal launch gives false and null.
        _isStartByNotification = getIntent().getBooleanExtra(LocalNotificationManager.IS_START_BY_NOTIFICATION, false);
        _notificationCode = getIntent().getStringExtra(LocalNotificationManager.NOTIFICATION_CODE_KEY);
    }

    //==================================================
    // LocalNotification
    //==================================================
    public LocalNotification createLocalNotification() {
        // Uses the runtime class name so that a tap relaunches this same activity class.
        return new LocalNotification(this.getClass().getName());
    }

    public void notify(LocalNotification notInfo) {
        // Any exception during scheduling is logged and swallowed, so the caller gets no error.
        try {
            Log.d(LocalNotificationManager.LOG_TAG, "Notification title: " + notInfo.title);
            _getNotificationManager().notify(notInfo);
        } catch (Exception e) {
            Log.d(LocalNotificationManager.LOG_TAG, ">>>>>>>>Can't creat _notificatioinManager");
        }
    }

    public void cancelAll() {
        _getNotificationManager().cancelAll();
    }

    public boolean isStartByNotification() {
        Log.d("NotificationTesting", ">>>>>>>From Notification[" + _isStartByNotification + "]");
        return _isStartByNotification;
    }

    public String getNotificationCode() {
        return _notificationCode;
    }


    private LocalNotificationManager _getNotificationManager() {
        // Recreates the manager if onCreate has not set it yet.
        if (_notificationManager == null) {
            _notificationManager = new LocalNotificationManager(this);
        }

        return _notificationManager;
    }
}
