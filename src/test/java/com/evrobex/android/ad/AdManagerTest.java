/*
 * Drives the ad layer through AdManager's static calls and through AdMobProxy and ChartBoostProxy
 * directly, and checks results by reading Robolectric's captured log. Messages for the game object
 * arrive under the tag "Unity" as "object.method(event)", and each call on the shared Chartboost
 * object arrives under the tag "Chartboost". Banner state is checked by walking the activity's
 * view tree for the AdView. Calls the game would make from its own thread run on a plain thread,
 * which is joined before the main looper is idled, so posted UI work has run before the asserts.
 */
package com.evrobex.android.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evrobex.angrycoin.UnityActivity;
import com.google.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * AdManager keeps its activity and proxies in statics that outlive one test, so the game's activity
 * is started once and kept here too, and each test holds whatever an earlier one left.
 */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private static Activity _activity;

    @Before
    public void startGame() {
        if (_activity == null) {
            // setup() takes the activity through create, start and resume, so it has a window
            // whose decor view the banner tests can search.
            _activity = Robolectric.buildActivity(UnityActivity.class).setup().get();
        }
        // These two names are why every expected message begins with "AdObject.OnAdEvent".
        AdManager.init("AdObject", "OnAdEvent");
    }

    // Events reach the game object, and the banner loads, shows, hides, shows.
    @Test
    public void bannerLoadsShowsAndHides() throws InterruptedException {
        AdManager.initAdMob("banner-id");
        AdManager.showAdMobBanner();

        AdView banner = findAdView(_activity.getWindow().getDecorView());
        assertNotNull(banner);
        RelativeLayout layout = (RelativeLayout) banner.getParent();
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, layout.getGravity());
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The list holds only this test's messages, since Robolectric resets its captured log for
        // each test.
        assertEquals(List.of("AdObject.OnAdEvent(admob_receive_success)"), unityMessages());

        AdManager.hideAdMobBanner();
        assertEquals(View.INVISIBLE, banner.getVisibility());
        AdManager.showAdMobBanner();
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Showing again loads again, so the count goes from one to two, while hiding adds nothing.
        assertEquals(2, unityMessages().size());

        // Hidden while its load is pending: the ad still loads, and the banner stays hidden.
        onGameThread(() -> {
            AdManager.showAdMobBanner();
            AdManager.hideAdMobBanner();
        });
        assertEquals(View.INVISIBLE, banner.getVisibility());
        // The third message is the load started by the show on the game thread, and the hide that
        // follows it doesn't drop it.
        assertEquals(3, unityMessages().size());
    }

    // The interstitial loads, then is shown and closed.
    @Test
    public void interstitialLoadsPresentsAndDismisses() {
        AdManager.initAdMob("interstitial-id");
        AdManager.showAdMobInterstitial();

        // The interstitial's receive comes from loadAd, and present then dismiss come in that
        // order from InterstitialAd.show().
        assertEquals(List.of("AdObject.OnAdEvent(admob_receive_success)",
                "AdObject.OnAdEvent(admob_present_screen)",
                "AdObject.OnAdEvent(admob_dismiss_screen)"), unityMessages());
    }

    // A tap on the banner.
    @Test
    public void bannerClickLeavesApplication() {
        AdManager.initAdMob("banner-id");
        AdManager.showAdMobBanner();
        // Clears the receive message left by showing, so the list holds only what the click
        // produced.
        ShadowLog.clear();

        // AdView.performClick calls the listener's onLeaveApplication, which the ad layer turns
        // into this event.
        findAdView(_activity.getWindow().getDecorView()).performClick();

        assertEquals(List.of("AdObject.OnAdEvent(admob_leave_application)"), unityMessages());
    }

    // Chartboost starts with the id and signature, begins a session and shows.
    @Test
    public void chartboostStartsAndShowsInterstitial() {
        AdManager.initChartBoost("cb-app", "cb-signature");
        AdManager.showCBInterstitial();

        // Each line carries the app id that onCreate stored on the shared Chartboost object, so a
        // wrong id or a call out of order changes the list.
        assertEquals(List.of("create app cb-app signature cb-signature", "start app cb-app",
                "session app cb-app", "interstitial app cb-app"), logs("Chartboost"));
    }

    // Calls from the game's thread run on the UI thread in the order they were made.
    @Test
    public void gameThreadCallsRunInOrder() throws InterruptedException {
        // A fresh activity and proxies made directly, apart from AdManager's statics and
        // _activity.
        Activity game = Robolectric.buildActivity(UnityActivity.class).setup().get();
        AdMobProxy admob = new AdMobProxy();
        // init runs on the test thread, and only the calls inside onGameThread come from another
        // thread.
        admob.init("game-id", game);
        ChartBoostProxy chartboost = new ChartBoostProxy();

        onGameThread(() -> {
            chartboost.init("cb-game", "cb-signature", game);
            chartboost.showInterstitial();
            admob.showBanner();
            admob.showInterstitial();
        });

        assertEquals(List.of("create app cb-game signature cb-signature", "start app cb-game",
                "session app cb-game", "interstitial app cb-game"), logs("Chartboost"));
        assertEquals(View.VISIBLE, findAdView(game.getWindow().getDecorView()).getVisibility());
        // Two receives, one for the banner and one for the interstitial's load, followed by the
        // interstitial's present and dismiss.
        assertEquals(List.of("AdObject.OnAdEvent(admob_receive_success)",
                "AdObject.OnAdEvent(admob_receive_success)",
                "AdObject.OnAdEvent(admob_present_screen)",
                "AdObject.OnAdEvent(admob_dismiss_screen)"), unityMessages());
    }

    // Only interstitial load failures reach the game; a banner's are dropped.
    @Test
    public void failedLoadsAreForwardedForInterstitialOnly() {
        AdMobProxy proxy = new AdMobProxy();
        // An empty id makes AdRequest.answer call onFailedToReceiveAd for every load, banner or
        // interstitial.
        proxy.init("", _activity);

        proxy.showBanner();
        assertEquals(List.of(), unityMessages());
        proxy.showInterstitial();
        assertEquals(List.of("AdObject.OnAdEvent(admob_receive_failed)"), unityMessages());
    }

    // Calls made before a network is initialised do nothing.
    @Test
    public void callsBeforeInitAreIgnored() {
        AdMobProxy admob = new AdMobProxy();
        // None of these calls follows an init, so each must return without logging or throwing.
        admob.showBanner();
        admob.hideBanner();
        admob.showInterstitial();
        // The shared Chartboost object may still hold an app id from an earlier test, yet a proxy
        // that was never initialised must log nothing.
        new ChartBoostProxy().showInterstitial();

        assertTrue(unityMessages().isEmpty());
        assertTrue(logs("Chartboost").isEmpty());
    }

    /**
     * Runs the calls on a new thread in place of the game's thread and waits for it with join. It
     * then idles the main looper so work posted to the UI thread runs before the caller asserts,
     * because without the idle that work would still be queued.
     */
    private static void onGameThread(Runnable calls) throws InterruptedException {
        Thread game = new Thread(calls);
        game.start();
        game.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first AdView in the tree, or null when none is attached.
     */
    private static AdView findAdView(View view) {
        if (view instanceof AdView) {
            return (AdView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                AdView found = findAdView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> unityMessages() {
        return logs("Unity");
    }

    /**
     * Keeps only the message text of each entry logged under the tag, in logging order.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
