/*
 * Hosts the home screen, where a navigation drawer switches between the home list, the favourites
 * list and an about page and also offers store links and sharing. It runs the same kind of break
 * countdown as the full-page screen, kept as static state and started by a "mainactivity" local
 * broadcast while the activity is visible. The remaining seconds go into a menu item, and the end
 * of the countdown may load a full-page ad through AdManager. Lifecycle methods reset the shared
 * start flag and cancel the countdown, and when offline they mark an active ad inactive.
 */
package com.bellanix.yadshaktiincrease.activity;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;

import com.bellanix.yadshaktiincrease.R;
import com.bellanix.yadshaktiincrease.fragment.AboutUsFragment;
import com.bellanix.yadshaktiincrease.fragment.ShayriListFragment;
import com.bellanix.yadshaktiincrease.utils.AdManager;
import com.bellanix.yadshaktiincrease.utils.AppSettings;

import java.util.concurrent.TimeUnit;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Only one countdown is kept, because each start cancels and replaces the previous one.
     */
    public static CountDownTimer timer;
    public static Toolbar toolbar;
    public static boolean shouldStartTimer = false;
    public static boolean timerTriggered;
    /**
     * Read once when the class loads. A value of zero turns the countdown off.
     */
    public static long breakDuration = AppSettings.getBreakDuration();
    public static int createState = 0;
    public static MenuItem breakTimerItem;
    /**
     * True while a drawer page other than home is shown, so that back first returns to the home
     * list instead of closing.
     */
    private Boolean returnToHome = false;
    private Boolean isLoaded = false;
    private NavigationView navigationView;
    private Fragment currentFragment;
    /**
     * Registered for "mainactivity" in onResume and removed in onStop and onDestroy. Each
     * broadcast restarts the countdown from the full duration.
     */
    public static BroadcastReceiver timerReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            startBreakTimer();
        }
    };

    /**
     * Clears the back stack before replacing the content, so at most one fragment entry remains.
     * popBackStack is asynchronous, so the loop queues one pop per existing entry, and these pops
     * run before the queued replace.
     */
    private void showFragment(Fragment fragment, String title) {

        FragmentManager fragmentManager = getSupportFragmentManager();
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
            fragmentManager.popBackStack();
        }
        fragmentManager.beginTransaction().replace(R.id.nav_contentframe, fragment).addToBackStack(title).commit();

        setTitle(title);
        // The toolbar had its own title before it became the action bar, so it ignores setTitle.
        toolbar.setTitle(title);
    }

    /**
     * Works like FullPageActivity's countdown, except that the menu item is checked for null
     * before being shown and any exception is dropped without logging.
     */
    public static void startBreakTimer() {
        try {
            if (breakDuration != 0) {

                if (breakTimerItem != null)
                    breakTimerItem.setVisible(true);
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }

                timer = new CountDownTimer(breakDuration, 1000) {
                    public void onTick(long millisUntilFinished) {
                        String hours = String.valueOf(TimeUnit.MILLISECONDS.toHours(millisUntilFinished));
                        String minutes = String.valueOf(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished));
                        String seconds = String.valueOf(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished));
                        Log.d("COUNTRSTRIKE", "MAINACTIVYT  " + seconds);
                        if (hours.length() < 2) {
                            hours = "0" + hours;
                        }
                        if (minutes.length() < 2) {
                            minutes = "0" + minutes;
                        }
                        if (seconds.length() < 2) {
                            seconds = "0" + seconds;
                        }
                        // Shows total remaining seconds padded to two digits, so 75000 ms gives
                        // "75".
                        breakTimerItem.setTitle(seconds);


                    }

                    public void onFinish() {
                        breakTimerItem.setTitle("");
                        Log.d("COUNTRSTRIKE", "MAINACTIVYT FINISH");
                        // "0" stops here, "1" loads a full-page ad, and any other value does
                        // nothing.
                        int fullpageShow = Integer.parseInt(AppSettings.getFullPageMode());
                        if (fullpageShow == 0)
                            return;
                        if (fullpageShow == 1 && breakDuration != 0) {
                            timerTriggered = true;
                            new AdManager.AdLoadTask().execute();
                        }
                    }
                }.start();

            }
        } catch (Exception e) {

        }
    }

    /**
     * Home clears returnToHome, and every other item sets it, including the ones that leave the
     * app. The drawer is closed whichever item was picked.
     */
    @SuppressWarnings("deprecation")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        returnToHome = true;

        item.setChecked(true);

        if (id == R.id.nav_Home) {
            returnToHome = false;
            currentFragment = new ShayriListFragment("0");
            showFragment(currentFragment, getString(R.string.app_name));
        } else if (id == R.id.nav_Favourite) {
            currentFragment = new ShayriListFragment("1");
            showFragment(currentFragment, getString(R.string.Favourite));
        } else if (id == R.id.nav_Moreapp) {
            // AdManager is told before each switch to another app.
            AdManager.onLeaveApp();
            startActivity(getMoreAppsIntent());
        } else if (id == R.id.nav_Rateus) {
            AdManager.onLeaveApp();
            final String packageName = getPackageName();
            try {
                // Opens the store app through a market: link. When no app handles it, the code
                // falls back to the web page for the same package.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            }
        } else if (id == R.id.nav_Aboutus) {
            currentFragment = new AboutUsFragment();
            showFragment(currentFragment, getString(R.string.AboutUs));
        } else if (id == R.id.nav_share) {

            AdManager.onLeaveApp();
            Intent share = new Intent(android.content.Intent.ACTION_SEND);
            share.setType("text/plain");
            share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

            share.putExtra(Intent.EXTRA_SUBJECT,
                    getString(R.string.app_name));
            share.putExtra(
                    Intent.EXTRA_TEXT,
                    "https://play.google.com/store/apps/details?id=" + getPackageName());
            startActivity(Intent.createChooser(share, "Share App Link"));

        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    /**
     * Builds a store search for the publisher's apps, to be opened with ACTION_VIEW.
     */
    public Intent getMoreAppsIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://play.google.com/store/search?q=pub:"
                + "Example Publisher"));
        return intent;
    }

    /**
     * Back first closes an open drawer. Otherwise, from a non-home page it shows the home list
     * again and checks the first drawer item; only from home does it close the activity.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
            return;
        }
        shouldStartTimer = false;
        FullPageActivity.timerFinished = false;
        if (returnToHome) {
            currentFragment = new ShayriListFragment("0");
            showFragment(currentFragment, getString(R.string.app_name));
            navigationView.getMenu().getItem(0).setChecked(true);
            returnToHome = false;
        } else {
            timerTriggered = false;
            finish();
            super.onBackPressed();
        }
    }

    /**
     * Resets the shared flags, wires the toolbar and drawer toggle, reads the ad session value and
     * shows the home list. All of this is inside one try, so a failure is logged and the later
     * steps are skipped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.activity_main);
            timerTriggered = false;
            createState = 1;
            shouldStartTimer = false;

            toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle(getString(R.string.app_name));
            setSupportActionBar(toolbar);
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, drawer, toolbar, R.string.navigation_drawer_open,
                    R.string.navigation_drawer_close);
            drawer.setDrawerListener(toggle);
            toggle.syncState();
            navigationView = (NavigationView) findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);
            AdManager.sessionValue = AdManager.readSessionValue();
            currentFragment = new ShayriListFragment("0");
            showFragment(currentFragment, getString(R.string.app_name));

            AdManager.initialize(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Publishes the break item to the static field that startBreakTimer writes to.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main, menu);
        breakTimerItem = menu.findItem(R.id.break_timer);
        return true;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        shouldStartTimer = false;
        if (timer != null) {
            timer.cancel();

        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(timerReceiver);
        if (!AdManager.isOnline(this)) {
            if (AdManager.adActive) {
                AdManager.adActive = false;
                AdManager.adState = 1;

            }

        }
    }

    /**
     * A screen that has been turned off counts as leaving the app for AdManager. When offline, an
     * active ad is marked inactive with adState 1.
     */
    @Override
    protected void onPause() {
        super.onPause();
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (!powerManager.isScreenOn()) {
            AdManager.onLeaveApp();
        }

        if (!AdManager.isOnline(this)) {
            if (AdManager.adActive) {
                AdManager.adActive = false;
                AdManager.adState = 1;
            }
        }
    }

    @Override
    protected void onResume() {

        super.onResume();

        shouldStartTimer = false;

        LocalBroadcastManager.getInstance(this).registerReceiver(timerReceiver,
                new IntentFilter("mainactivity"));

        if (AdManager.isOnline(this)) {
            if (AdManager.adActive) {
                AdManager.adActive = true;
            }
        }

    }

    /**
     * Stops listening and cancels the countdown while the activity is not visible. When offline,
     * an active ad is marked inactive with adState 1.
     */
    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(timerReceiver);

        shouldStartTimer = false;

        if (timer != null) {
            timer.cancel();

        }

        if (!AdManager.isOnline(this)) {
            if (AdManager.adActive) {
                AdManager.adActive = false;
                AdManager.adState = 1;
            }
        }
    }

}
