/*
 * Serializable bag of settings for one local notification: LocalNotificationManager reads it to
 * schedule an alarm, it travels inside the alarm intent as an extra, and NotificationAlarmReceiver
 * turns it back into a shown notification.
 */
package com.evrobex.android.localnotification;

import java.io.Serializable;

public class LocalNotification implements Serializable {
    private static final long serialVersionUID = 1L;

    //==================================================
    // Public Data
    //==================================================
    public String activityClassName;
    /**
     * The code is used as the tag of the posted notification and, through its hashCode, as the tap
     * PendingIntent request code, so notifications with equal codes replace each other.
     */
    public String code = "";
    public String tickerText = "";
    public String title = "";
    public String body = "";

    // Sound settings
    public boolean playSound = false;

    // Vibration settings
    public boolean vibrate = false;

    // UI settings
    public String iconName = "";

    // Miscellaneous settings
    public int numberAnnotation = 0;
    public boolean cancelOnSelect = false;
    public boolean repeatAlertUntilAcknowledged = false;
    public boolean ongoing = false;
    public String alertPolicy = "";

    // Fire Date setting
    public double fireDate = 0;
    /**
     * Seconds between repeats; zero or less schedules a single alarm.
     */
    public int repeatInterval = 0; //[sec]

    // for Action setting
    public boolean hasAction = true;
    public byte[] actionData = new byte[0];

    // For RYState
    public String rystateTag = "";

    //==================================================
    // Public Methods
    //==================================================
    public LocalNotification(String activityClassName) {
        super();
        this.activityClassName = activityClassName;
    }
}
