/*
 * Holds the ad state in static fields that every screen shares, and moves that state along through
 * local broadcasts. initialize() starts the network. When the network is ready, its callback sets
 * adActive, sends "refresh" and calls startBreak(). AdLoadTask later fetches or reuses a full-page
 * ad and shows it only while adActive holds. Closing the ad calls startBreak() again, so breaks
 * and ads alternate until onLeaveApp() clears adActive. appContext must be set, by initialize() or
 * loadInterstitialAd(), before startBreak() or AdLoadTask runs.
 */
package com.bellanix.yadshaktiincrease.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.LinearLayout;

import standin.ads.AdNetwork;
import standin.ads.BannerView;
import standin.ads.FullPageAd;

/**
 * Joins the screens to the ad network: banners, the full-page ad shown when a break ends, and the
 * local broadcasts "refresh" (load the banner again) and "mainactivity" / "fullscreen" (start the
 * break of the screen that is showing).
 */
public class AdManager {
    /**
     * LANGUAGE_ENGLISH is also the value AppSettings.getLanguage() returns when no language is
     * saved.
     */
    public static final String LANGUAGE_ENGLISH = "english";
    public static final String LANGUAGE_HINDI = "hindi";

    /** True while full-page ads may show: set when the network is ready, cleared when the user leaves. */
    public static boolean adActive;
    /** 1 once ads were stopped because the app went offline or the user left it. */
    public static int adState;
    /**
     * Chooses the broadcast startBreak() sends: true sends "fullscreen", false sends
     * "mainactivity".
     */
    public static boolean fullPageActive;
    public static boolean fullPageClosed;
    public static boolean isFragmentVisible;
    public static boolean isOnListScreen = true;
    /** How many times the app has been started. */
    public static int sessionValue;

    private static String language;
    /**
     * The application context, set by initialize() and loadInterstitialAd(). Holding it rather
     * than an activity keeps no screen alive through this static field.
     */
    private static Context appContext;
    /**
     * The ad most recently built by loadInterstitialAd(); each call replaces it.
     */
    private static FullPageAd fullPageAd;

    public static void setLanguage(String language) {
        AdManager.language = language;
    }

    /**
     * Every call counts one more start: with nothing saved it stores and returns 1, and the next
     * call returns 2. apply() updates the in-memory value at once, so a quick second call already
     * sees the first increment.
     */
    public static int readSessionValue() {
        SharedPreferences preferences = AppSettings.preferences();
        int sessions = preferences.getInt("session", 0) + 1;
        preferences.edit().putInt("session", sessions).apply();
        return sessions;
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo() gives null when no network is active, and that reads as offline.
        return network != null && network.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isOnline(context);
    }

    /**
     * The user leaves for another app or the screen turns off: no full-page ad until the network
     * is set up again.
     */
    public static void onLeaveApp() {
        adActive = false;
        adState = 1;
    }

    /**
     * Sets up the network. Once it is ready, the visible screens load their banners again and the
     * break of the screen that is showing starts.
     */
    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
        // adActive stays false until this callback runs, so no full-page ad can show before the
        // network reports ready.
        AdNetwork.initialize(appContext, new Runnable() {
            @Override
            public void run() {
                adActive = true;
                adState = 0;
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent("refresh"));
                startBreak();
            }
        });
    }

    private static void startBreak() {
        LocalBroadcastManager.getInstance(appContext)
                .sendBroadcast(new Intent(fullPageActive ? "fullscreen" : "mainactivity"));
    }

    public static void prepareAd(int adUnit, Context context) {
        loadInterstitialAd(adUnit, context);
    }

    public static void loadInterstitialAd(int adUnit, Context context) {
        // Each call builds and loads a fresh ad and also resets appContext from the given context.
        appContext = context.getApplicationContext();
        fullPageAd = new FullPageAd(appContext);
        fullPageAd.load();
    }

    /**
     * Puts a banner into layout when online. A layout that is not bound yet is left alone.
     */
    public static void loadBannerAd(int adUnit, LinearLayout layout, Context context) {
        // Returning before removeAllViews() leaves an existing banner on screen while offline.
        if (layout == null || !isOnline(context)) {
            return;
        }
        // Clearing the layout first keeps a single banner however often "refresh" arrives.
        layout.removeAllViews();
        layout.addView(new BannerView(context));
    }

    public static void showBanner(int adUnit, LinearLayout layout, Context context) {
        loadBannerAd(adUnit, layout, context);
    }

    /**
     * Loads a full-page ad away from the main thread and shows it, unless the user has left; when
     * it closes, the next break starts.
     */
    public static class AdLoadTask extends AsyncTask<Void, Void, FullPageAd> {
        @Override
        protected FullPageAd doInBackground(Void... params) {
            // A missing or unloaded ad is replaced here, so the returned ad is never null. This
            // step needs appContext to be set already.
            if (fullPageAd == null || !fullPageAd.isLoaded()) {
                loadInterstitialAd(0, appContext);
            }
            return fullPageAd;
        }

        @Override
        protected void onPostExecute(FullPageAd ad) {
            // This check runs on the main thread after the load finishes, so leaving the app while
            // the load is running still stops the ad from showing.
            if (!adActive) {
                return;
            }
            ad.show(new Runnable() {
                @Override
                public void run() {
                    // Closing the ad starts the next break, which is what restarts the countdown
                    // after each ad.
                    startBreak();
                }
            });
        }
    }
}
