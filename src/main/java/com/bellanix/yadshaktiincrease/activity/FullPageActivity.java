/*
 * Shows one list of texts as swipeable pages, with a page counter, share, copy and favourite
 * actions, and a bottom banner ad. The list is read from ContentDatabase according to the
 * launching intent, and it is loaded again into a new adapter after each favourite change. A break
 * countdown, kept as static state, is started by a "fullscreen" local broadcast and shows its
 * remaining seconds in a menu item. When it ends it may load a full-page ad through AdManager.
 * Back, Up and the lifecycle methods keep AdManager and MainActivity flags in step by cancelling
 * the countdown, unregistering the receiver and resetting the trigger flags.
 */
package com.bellanix.yadshaktiincrease.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellanix.yadshaktiincrease.R;
import com.bellanix.yadshaktiincrease.adapter.ShayriPagerAdapter;
import com.bellanix.yadshaktiincrease.database.ContentDatabase;
import com.bellanix.yadshaktiincrease.utils.AdManager;
import com.bellanix.yadshaktiincrease.utils.AppSettings;
import com.bellanix.yadshaktiincrease.utils.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class FullPageActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Read once when the class loads. A value of zero turns the break countdown off, because
     * startBreakTimer then does nothing.
     */
    public static long breakDuration = AppSettings.getBreakDuration();

    public static boolean timerFinished;
    /**
     * Set by onCreateOptionsMenu and written by the static countdown callbacks, which have no
     * activity reference of their own.
     */
    public static MenuItem breakTimerItem;
    public static CountDownTimer breakTimer;
    /**
     * Set when a finished break starts an ad load; back, Up and MainActivity's flags are cleared
     * together with it.
     */
    public static boolean timerTriggered = false;

    private Toolbar toolbar;
    private TextView titleText;
    private ImageButton backButton;
    private ImageButton shareButton, nextButton, prevButton, copyButton;
    private ImageButton favoriteButton;
    private LinearLayout bottomAdLayout;
    private String content = "";
    private String isFavourite = "";
    private String shayriId = "";
    private int currentPosition;
    private ViewPager viewPager;
    private ArrayList<HashMap<String, String>> shayris;
    private ShayriPagerAdapter pagerAdapter;
    private ContentDatabase database;
    private TextView countText;

    /**
     * Reads the list again from the database, installs a new adapter and opens currentItem. It
     * runs once at start and again after each favourite toggle, so the pages always reflect the
     * stored flags.
     */
    private void setupPager(int currentItem) {
        shayris = new ArrayList<>();
        // Only "1" selects the favourites list. Any other value goes to queryContent together with
        // shayriId.
        if (isFavourite.equals("1")) {
            shayris = database.queryFavourites();
        } else
            shayris = database.queryContent(isFavourite, shayriId);

        pagerAdapter = new ShayriPagerAdapter(FullPageActivity.this, shayris);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentItem);

        // Keeps the counter and favourite icon in step when the user swipes to another page.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateCounterAndIcon(position);
            }
        });

        // An empty list leaves nothing to page through, so control returns to MainActivity, with
        // the activities above it cleared, and this screen closes.
        if (shayris.size() == 0) {
            Intent shayriIntent = new Intent(getApplicationContext(), MainActivity.class);
            shayriIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            shayriIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(shayriIntent);

            finish();
        } else {
            // The listener was attached after setCurrentItem, so the opening page has to be
            // labelled here.
            updateCounterAndIcon(viewPager.getCurrentItem());
        }
    }

    /**
     * Shows the one-based page number over the total, so position 0 of 5 gives "1/5". It picks the
     * icon from the page's flag: "N" shows the add icon, "Y" shows the remove icon, and any other
     * value leaves the icon unchanged.
     */
    private void updateCounterAndIcon(int position) {

        int total = shayris.size();

        countText.setText((position + 1) + "/" + total);

        if (shayris
                .get(position)
                .get(Constants.KEY_FAVOURITE)
                .equals("N")) {
            favoriteButton.setImageResource(R.drawable.ic_favorite);

        } else if (shayris
                .get(position)
                .get(Constants.KEY_FAVOURITE)
                .equals("Y")) {
            favoriteButton.setImageResource(R.drawable.ic_unfavourite);

        }

    }

    /**
     * Restarts the break countdown from the full breakDuration and cancels any countdown already
     * running, so only one ticks at a time.
     */
    public static void startBreakTimer() {

        try {

            if (breakDuration != 0) {
                if (breakTimer != null) {
                    breakTimer.cancel();
                    breakTimer = null;
                }
                // breakTimerItem must already be set by onCreateOptionsMenu. If it is not, the
                // exception is caught below and no countdown starts.
                breakTimerItem.setVisible(true);
                // Ticks once a second for breakDuration milliseconds.
                breakTimer = new CountDownTimer(breakDuration, 1000) {

                    public void onTick(long millisUntilFinished) {

                        String hours = String.valueOf(TimeUnit.MILLISECONDS.toHours(millisUntilFinished));
                        String minutes = String.valueOf(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished));
                        String seconds = String.valueOf(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished));
                        Log.d("COUNTRSTRIKE", "FULLSCREEN  " + seconds);
                        if (hours.length() < 2) {
                            hours = "0" + hours;
                        }
                        if (minutes.length() < 2) {
                            minutes = "0" + minutes;
                        }
                        if (seconds.length() < 2) {
                            seconds = "0" + seconds;
                        }
                        // The title shows total remaining seconds, not seconds within the minute:
                        // 75000 ms gives "75", and 9000 ms gives "09" after padding.
                        breakTimerItem.setTitle(seconds);
                    }

                    public void onFinish() {
                        breakTimerItem.setTitle("");
                        Log.d("COUNTRSTRIKE", "FULLSCREEN  FINISH");
                        // Full-page mode is stored as a string that must parse as an integer. "0"
                        // stops here, "1" loads a full-page ad, and any other value does nothing.
                        int fullpageShow = Integer.parseInt(AppSettings.getFullPageMode());
                        if (fullpageShow == 0)
                            return;
                        if (fullpageShow == 1 && breakDuration != 0) {
                            // Records that the finished break started this ad load.
                            timerTriggered = true;
                            new AdManager.AdLoadTask().execute();
                        }
                    }
                }.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On a "refresh" local broadcast, reloads the bottom banner when the device is online and the
     * layout exists. It is registered in onCreate and removed in onDestroy.
     */
    private BroadcastReceiver localRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (AdManager.isOnline(getApplicationContext()) && bottomAdLayout != null) {
                    AdManager.showBanner(0, bottomAdLayout, getApplicationContext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };
    /**
     * Registered for "fullscreen" in onResume and removed in onStop, onDestroy, back and Up. Each
     * broadcast restarts the countdown from the full duration.
     */
    public static BroadcastReceiver timerReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            startBreakTimer();
        }
    };

    /**
     * Must run after setContentView, because every lookup reads the inflated layout. It also opens
     * the database that setupPager reads.
     */
    private void initViews() {
        database = new ContentDatabase(getApplicationContext());
        shayris = new ArrayList<HashMap<String, String>>();

        shareButton = (ImageButton) findViewById(R.id.ibtnShare);
        copyButton = (ImageButton) findViewById(R.id.ibtnCopy);
        favoriteButton = (ImageButton) findViewById(R.id.ibtnFavorite);
        bottomAdLayout = (LinearLayout) findViewById(R.id.llytBottomAdView);
        viewPager = (ViewPager) findViewById(R.id.pager);
        prevButton = (ImageButton) findViewById(R.id.ibtnPrev);
        nextButton = (ImageButton) findViewById(R.id.ibtnNext);
        backButton = (ImageButton) findViewById(R.id.imgback);
        // The header back button takes the same path as the system back key, including its
        // teardown.
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });
        titleText = (TextView) findViewById(R.id.txtTitle);
        countText = (TextView) findViewById(R.id.tvCount);
        titleText.setText(getString(R.string.app_name));

        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        shareButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
    }

    /**
     * After closing, clears the shared break state. It cancels and drops the countdown, marks the
     * full-page screen closed, and resets the trigger and start flags here and in MainActivity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(timerReceiver);
        if (breakTimer != null) {
            breakTimer.cancel();
            breakTimer = null;
        }
        AdManager.fullPageClosed = true;
        FullPageActivity.timerFinished = false;
        FullPageActivity.timerTriggered = false;
        MainActivity.timerTriggered = false;
        MainActivity.shouldStartTimer = false;
    }

    /**
     * Every action works on the page shown at the moment of the click; on page 3 of 5, for
     * example, it uses index 2.
     */
    @Override
    public void onClick(View v) {
        currentPosition = viewPager.getCurrentItem();
        String shayriText = shayris
                .get(currentPosition)
                .get(Constants.KEY_CONTENT);
        if (v == shareButton) {

            Intent share = new Intent(android.content.Intent.ACTION_SEND);
            share.setType("text/plain");
            share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

            // Add data to the intent, the receiving app will decide
            // what to do with it.
            share.putExtra(Intent.EXTRA_SUBJECT,
                    getString(R.string.app_name));
            // The shared text is the page text, then a newline, then the store link built from
            // this app's package name.
            share.putExtra(
                    Intent.EXTRA_TEXT,
                    shayriText + "\n" + "https://play.google.com/store/apps/details?id=" + getPackageName());
            startActivity(Intent.createChooser(share, "Share App Link"));

        } else if (v == copyButton) {
            // Uses the text-only android.text.ClipboardManager, whose setText replaces the
            // clipboard contents.
            ClipboardManager clipboard = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(shayriText);
            Toast.makeText(getApplicationContext(), "Text copied", Toast.LENGTH_SHORT).show();

        } else if (v == favoriteButton) {

            // Flips the stored flag: "N" becomes "Y", and anything else becomes "N". The icon
            // switches at once, before the reload.
            if (shayris
                    .get(currentPosition)
                    .get(Constants.KEY_FAVOURITE)
                    .equals("N")) {
                database.updateFavourite("Y", shayris
                        .get(currentPosition)
                        .get(Constants.KEY_ID));
                favoriteButton.setImageResource(R.drawable.ic_unfavourite);

            } else {
                database.updateFavourite("N", shayris
                        .get(currentPosition)
                        .get(Constants.KEY_ID));
                favoriteButton.setImageResource(R.drawable.ic_favorite);
            }

            // Reads the list again so each page's flag matches storage, then reopens the pager at
            // the same index.
            setupPager(currentPosition);

        } else if (v == prevButton) {

            // Steps one page and then labels whichever page the pager reports as current.
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            updateCounterAndIcon(viewPager.getCurrentItem());

        } else if (v == nextButton) {

            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            updateCounterAndIcon(viewPager.getCurrentItem());

        }
    }

    /**
     * The ad is prepared before the layout is set. All setup sits in one try, so a failure is
     * logged and the remaining steps are skipped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            AdManager.prepareAd(0, getApplicationContext());
            setContentView(R.layout.activity_shayri_sull_sms);

            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(localRefreshReceiver,
                    new IntentFilter("refresh"));

            // Extras: "isFaourite", spelled as used by the sender, picks the list. "mp_id" goes to
            // queryContent, and "position" is the page to open, defaulting to 0.
            content = getIntent().getStringExtra("mp_content");
            isFavourite = getIntent().getStringExtra(
                    "isFaourite");
            shayriId = getIntent().getStringExtra("mp_id");
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            initViews();

            int position = getIntent().getIntExtra("position", 0);
            setupPager(position);

            AdManager.initialize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Publishes the break item to the static field that startBreakTimer and its callbacks write
     * to.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        breakTimerItem = menu.findItem(R.id.break_timer);
        return true;
    }

    /**
     * Removes both receivers and marks the full-page screen inactive. When offline, an active ad
     * is reset to inactive with adState 1, the same step that onPause and onStop take.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(localRefreshReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(timerReceiver);
        AdManager.fullPageActive = false;
        if (!AdManager.isOnline(this)) {
            if (AdManager.adActive) {
                AdManager.adActive = false;
                AdManager.adState = 1;

            }

        }

    }

    /**
     * Up does the same teardown as back, but it finishes the activity directly instead of going
     * through onBackPressed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = true;
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                LocalBroadcastManager.getInstance(this).unregisterReceiver(timerReceiver);
                if (breakTimer != null) {
                    breakTimer.cancel();
                }
                breakTimer = null;
                timerFinished = false;
                AdManager.fullPageClosed = true;
                MainActivity.timerTriggered = false;
                MainActivity.shouldStartTimer = false;
                timerTriggered = false;
                finish();
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!AdManager.isOnline(this)) {
            if (AdManager.adActive) {
                AdManager.adActive = false;
                AdManager.adState = 1;
            }
        }

    }

    /**
     * While visible, clears timerFinished, listens for "fullscreen", shows the banner and marks
     * the full-page screen active.
     */
    @Override
    protected void onResume() {
        super.onResume();
        timerFinished = false;
        LocalBroadcastManager.getInstance(this).registerReceiver(timerReceiver,
                new IntentFilter("fullscreen"));
        AdManager.showBanner(0, bottomAdLayout, getApplicationContext());
        AdManager.fullPageActive = true;
        if (AdManager.isOnline(this)) {
            if (AdManager.adActive) {
                AdManager.adActive = true;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(timerReceiver);
        // Like the home screen, a stopped page runs no break.
        if (breakTimer != null) {
            // The countdown is cancelled but kept, and startBreakTimer cancels it again before
            // replacing it.
            breakTimer.cancel();
        }
        if (!AdManager.isOnline(this)) {
            if (AdManager.adActive) {
                AdManager.adActive = false;
                AdManager.adState = 1;
            }
        }
    }


}
