/*
 * Drives the ad break through the real screens on the looper's clock. Tests start a screen, wait
 * AdNetwork.READY_DELAY for AdManager's ready callback, and then read the countdown, which shows
 * in seconds as the title of breakTimerItem. They check the ad page that starts at zero and the
 * new break that starts when that page closes. They also check that a stopped screen freezes its
 * countdown, that mode "0" ends the cycle after one break, that leaving the app skips the ad, and
 * that "refresh" adds a banner only while online.
 */
package com.bellanix.yadshaktiincrease;

import static com.bellanix.yadshaktiincrease.TestHost.idle;
import static com.bellanix.yadshaktiincrease.TestHost.openEntry;
import static com.bellanix.yadshaktiincrease.TestHost.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.bellanix.yadshaktiincrease.activity.FullPageActivity;
import com.bellanix.yadshaktiincrease.activity.MainActivity;
import com.bellanix.yadshaktiincrease.utils.AdManager;
import com.bellanix.yadshaktiincrease.utils.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.ads.AdNetwork;
import standin.ads.BannerView;
import standin.ads.FullPageAd;

@RunWith(RobolectricTestRunner.class)
public class BreakTimerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * With no saved setting this is 60000 / 1000 = 60, the number the title shows when a break
     * starts.
     */
    private final long breakSeconds = AppSettings.getBreakDuration() / 1000;

    @Before
    public void newProcess() {
        // Statics outlive a test in the host; a new start of the app has no full page open.
        AdManager.fullPageActive = false;
        // AdLoadTask's background step then runs at once on the calling thread, so idle() alone
        // carries the task through to onPostExecute.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Lets the break run out and shows the full-page ad that AdLoadTask asks for until it closes. */
    private void finishBreakAndShowAd(MenuItem breakItem) throws Exception {
        // Waits one whole break; the empty title marks a break that has run out.
        idle(AppSettings.getBreakDuration());
        assertEquals("", breakItem.getTitle().toString());
        Intent adIntent = shadowOf(app).getNextStartedActivity();
        // The ad page was started with the application context, so its intent comes from the app's
        // queue. Robolectric records a start without creating the activity, so the page is built
        // here from the class its intent names.
        ActivityController<? extends Activity> ad = Robolectric.buildActivity(
                Class.forName(adIntent.getComponent().getClassName()).asSubclass(Activity.class), adIntent).setup();
        // After SHOW_TIME the page has finished itself.
        idle(FullPageAd.SHOW_TIME);
        assertTrue(ad.get().isFinishing());
        // Destroying the page runs the listener given to show(), which calls
        // AdManager.startBreak().
        ad.pause().stop().destroy();
        // idle(0) delivers the break broadcast. With the default duration the new countdown then
        // reads 60, or 59 if a tick has already passed.
        idle(0);
        // A new break has started.
        assertTrue(Long.parseLong(breakItem.getTitle().toString()) >= breakSeconds - 1);
    }

    /** Stops the screen and lets more than a break pass: the countdown stays put and no ad shows. */
    private void stopAndCheckTheBreakStaysPut(ActivityController<?> screen, MenuItem breakItem) {
        screen.pause().stop();
        CharSequence stoppedAt = breakItem.getTitle();
        // Waits 1000 ms past a whole break, 61 s by default, so a running timer would have changed
        // the title or started the ad.
        idle(AppSettings.getBreakDuration() + 1000);
        assertEquals(stoppedAt, breakItem.getTitle());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void homeBreakCountsDownShowsTheAdThenStartsAgainUntilStopped() throws Exception {
        ActivityController<MainActivity> main = startMain();
        idle(AdNetwork.READY_DELAY);
        assertTrue(MainActivity.breakTimerItem.isVisible());
        assertEquals(String.valueOf(breakSeconds), MainActivity.breakTimerItem.getTitle().toString());
        // Ten seconds take ten off the title: 60 becomes 50.
        idle(10000);
        assertEquals(String.valueOf(breakSeconds - 10), MainActivity.breakTimerItem.getTitle().toString());
        finishBreakAndShowAd(MainActivity.breakTimerItem);

        stopAndCheckTheBreakStaysPut(main, MainActivity.breakTimerItem);
    }

    @Test
    public void fullPageBreakRunsOnItsOwnItemUntilStopped() throws Exception {
        // Here the break runs on FullPageActivity.breakTimerItem, because the full page is the
        // screen that is showing.
        ActivityController<FullPageActivity> full = openEntry(startMain().get(), 0);
        idle(AdNetwork.READY_DELAY);
        assertEquals(String.valueOf(breakSeconds), FullPageActivity.breakTimerItem.getTitle().toString());
        finishBreakAndShowAd(FullPageActivity.breakTimerItem);

        stopAndCheckTheBreakStaysPut(full, FullPageActivity.breakTimerItem);
        full.get().onBackPressed();
    }

    @Test
    public void modeZeroShowsNoAdAndStartsNoNewBreak() {
        // commit() writes before startMain(), so the screens read mode "0" from the start.
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString("full_page_mode", "0").commit();
        startMain();
        idle(AdNetwork.READY_DELAY + AppSettings.getBreakDuration());
        assertEquals("", MainActivity.breakTimerItem.getTitle().toString());
        assertNull(shadowOf(app).getNextStartedActivity());
        // Five more seconds still leave the title empty: with no ad to close, nothing starts
        // another break.
        idle(5000);
        assertEquals("", MainActivity.breakTimerItem.getTitle().toString());
    }

    @Test
    public void noFullPageAdAfterTheUserLeavesForAnotherApp() {
        MainActivity main = startMain().get();
        idle(AdNetwork.READY_DELAY);
        TestHost.selectDrawerItem(main, R.id.nav_share);
        // Takes the share chooser off the shared queue of started activities, so the null check
        // below can only catch an ad page.
        shadowOf(main).getNextStartedActivity();
        idle(AppSettings.getBreakDuration());
        // The break still ran out and only the ad was skipped, which is what
        // AdLoadTask.onPostExecute does while adActive is false.
        assertTrue(MainActivity.timerTriggered);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void refreshLoadsTheBannerOnlyWhenOnline() {
        MainActivity main = startMain().get();
        LinearLayout adView = main.findViewById(R.id.llytAddView);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Emptied first so that a banner loaded during startup cannot satisfy the checks.
        adView.removeAllViews();
        // With no active network, AdManager.isOnline() is false and loadBannerAd() returns early.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("refresh"));
        idle(0);
        assertEquals(0, adView.getChildCount());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("refresh"));
        idle(0);
        assertTrue(adView.getChildAt(0) instanceof BannerView);
    }
}
