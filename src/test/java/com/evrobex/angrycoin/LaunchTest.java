/*
 * Checks how the game starts. The manifest's launch intent is resolved by class name and built
 * into an activity, which must become UnityPlayer.currentActivity (set in UnityPlayerActivity's
 * onCreate) and report no notification start. The second test starts the plug-in's proxy activity
 * and inspects the intent it starts next.
 */
package com.evrobex.angrycoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evrobex.android.UnityPluginProxyActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    // Android starts the manifest's launcher activity.
    @Test
    public void launcherBecomesUnitysCurrentActivity() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Loading the class by name makes the test follow whatever the manifest declares, and
        // asSubclass fails at once if it isn't an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);

        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        assertSame(activity, UnityPlayer.currentActivity);
        // The cast fails unless the launcher is UnityActivity or a subclass of it.
        UnityActivity game = (UnityActivity) activity;
        assertFalse(game.isStartByNotification());
        assertNull(game.getNotificationCode());
    }

    // The plug-in's proxy forwards to the launch activity with the same extras.
    @Test
    public void proxyForwardsToLaunchActivityAndFinishes() {
        Intent intent = new Intent().putExtra("level", 3);
        Activity proxy = Robolectric.buildActivity(UnityPluginProxyActivity.class, intent).setup().get();

        Intent forwarded = shadowOf(proxy).getNextStartedActivity();
        assertEquals(UnityActivity.class.getName(), forwarded.getComponent().getClassName());
        assertEquals(3, forwarded.getIntExtra("level", 0));
        assertTrue(proxy.isFinishing());
    }
}
