/*
 * Checks MainActivity's home list and drawer. The English table shows six rows and the Hindi table
 * five. The language buttons switch tables, mark the chosen one and keep the choice across a
 * restart. The favourites screen lists flagged rows and falls back to a no-data view. The drawer's
 * share, rate and more-apps items start their intents. Back steps from a drawer screen to home
 * before closing the app, and on the list it needs a second press within two seconds.
 */
package com.bellanix.yadshaktiincrease;

import static com.bellanix.yadshaktiincrease.TestHost.idle;
import static com.bellanix.yadshaktiincrease.TestHost.openEntry;
import static com.bellanix.yadshaktiincrease.TestHost.rows;
import static com.bellanix.yadshaktiincrease.TestHost.selectDrawerItem;
import static com.bellanix.yadshaktiincrease.TestHost.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bellanix.yadshaktiincrease.activity.MainActivity;
import com.bellanix.yadshaktiincrease.utils.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeListTest {
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.bellanix.yadshaktiincrease";

    @Test
    public void startShowsHomeList() {
        MainActivity main = startMain().get();
        List<String> rows = rows(main);
        // Prints the title and rows to standard output for whoever reads the test log; nothing
        // checks this output.
        System.out.println("Home list, " + MainActivity.toolbar.getTitle() + ": " + rows);
        assertEquals(6, rows.size());
        assertTrue(rows.get(0).startsWith("Sleep seven to eight hours"));
        assertEquals("Yad Shakti Increase", MainActivity.toolbar.getTitle());
    }

    @Test
    public void languageButtonsSwitchTableAndTheChoiceOutlivesARestart() {
        MainActivity main = startMain().get();
        Button hindi = main.findViewById(R.id.btnHindi);
        hindi.performClick();
        assertEquals(5, rows(main).size());
        assertTrue(rows(main).get(0).startsWith("रोज़ सात से आठ घंटे सोएँ"));
        // The chosen button turns black on the underline drawable, and the other button stays
        // white.
        assertEquals(main.getResources().getColor(android.R.color.black), hindi.getCurrentTextColor());
        assertEquals(R.drawable.btn_bottam_line, shadowOf(hindi.getBackground()).getCreatedFromResId());
        Button english = main.findViewById(R.id.btnEnglish);
        assertEquals(main.getResources().getColor(android.R.color.white), english.getCurrentTextColor());

        // A new MainActivity reads the saved language, so it shows the same Hindi rows.
        MainActivity restarted = startMain().get();
        assertEquals(rows(main), rows(restarted));
        restarted.findViewById(R.id.btnEnglish).performClick();
        assertEquals(6, rows(restarted).size());
    }

    @Test
    public void favouritesScreenListsOnlyFavouritesAndShowsNoDataWhenNoneAreLeft() {
        MainActivity main = startMain().get();
        main.findViewById(R.id.btnHindi).performClick();
        selectDrawerItem(main, R.id.nav_Favourite);
        assertEquals("Favourite", MainActivity.toolbar.getTitle());
        // One Hindi row is flagged as a favourite.
        assertEquals(1, rows(main).size());
        assertTrue(rows(main).get(0).startsWith("जो पढ़ें"));

        // Removing the only favourite on its full page returns to the home screen.
        openEntry(main, 0).get().findViewById(R.id.ibtnFavorite).performClick();
        // Unflagging the only favourite restarts MainActivity with CLEAR_TOP.
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // Reopening favourites now finds no rows, so the no-data text shows and the list is gone.
        selectDrawerItem(main, R.id.nav_Favourite);
        assertEquals(View.VISIBLE, main.findViewById(R.id.txtNodata).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.listview).getVisibility());
    }

    @Test
    public void aboutShowsTheVersion() {
        MainActivity main = startMain().get();
        selectDrawerItem(main, R.id.nav_Aboutus);
        assertEquals("Version 1.0", ((TextView) main.findViewById(R.id.tvVersion)).getText().toString());
        assertEquals("About Us", MainActivity.toolbar.getTitle());
    }

    @Test
    public void drawerLinksStartTheirIntents() {
        MainActivity main = startMain().get();
        selectDrawerItem(main, R.id.nav_share);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(STORE, share.getStringExtra(Intent.EXTRA_TEXT));

        selectDrawerItem(main, R.id.nav_Rateus);
        // Rate us first tries the store app's market link.
        assertEquals("market://details?id=com.bellanix.yadshaktiincrease",
                shadowOf(main).getNextStartedActivity().getDataString());

        selectDrawerItem(main, R.id.nav_Moreapp);
        assertEquals("http://play.google.com/store/search?q=pub:Example Publisher",
                shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void rateUsFallsBackToTheWebPageWithoutAStoreApp() {
        Application app = RuntimeEnvironment.getApplication();
        // With checkActivities on, Robolectric refuses a start that no registered activity can
        // handle. Only the web page is registered, so the market link fails and rate us opens the
        // store page in a browser.
        shadowOf(app).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(STORE)), browser);
        MainActivity main = startMain().get();
        selectDrawerItem(main, R.id.nav_Rateus);
        assertEquals(STORE, shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void backFromAboutShowsHomeThenCloses() {
        MainActivity main = startMain().get();
        selectDrawerItem(main, R.id.nav_Aboutus);
        // The first back returns from About to the home list with Home checked again; idle(0) lets
        // posted work run before the checks.
        main.onBackPressed();
        idle(0);
        assertEquals(6, rows(main).size());
        assertEquals("Yad Shakti Increase", MainActivity.toolbar.getTitle());
        NavigationView nav = main.findViewById(R.id.nav_view);
        assertTrue(nav.getMenu().findItem(R.id.nav_Home).isChecked());
        assertFalse(main.isFinishing());
        // On the home screen, back closes the app.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void backWithTheDrawerOpenDoesNotCloseTheApp() {
        MainActivity main = startMain().get();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START, false);
        // Back goes to the open drawer first, so the activity keeps running.
        main.onBackPressed();
        assertFalse(main.isFinishing());
    }

    @Test
    public void aSavedLanguageWithoutATableShowsNoData() throws Exception {
        // No table exists for this saved code, so both the home list and the favourites screen
        // show the no-data view.
        AppSettings.saveLanguage("urdu");
        MainActivity main = startMain().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.txtNodata).getVisibility());
        selectDrawerItem(main, R.id.nav_Favourite);
        assertEquals(View.VISIBLE, main.findViewById(R.id.txtNodata).getVisibility());
    }

    @Test
    public void backKeyOnTheListNeedsASecondPressWithinTwoSeconds() {
        MainActivity main = startMain().get();
        // The first press only shows the toast that asks for a second one.
        pressBack(main);
        assertEquals("Press once again to exit!", ShadowToast.getTextOfLatestToast());
        // 2100 ms is past the two-second window, so the next press counts as a first press again.
        // The press after it, inside the window, closes the app.
        idle(2100);
        pressBack(main);
        assertFalse(main.isFinishing());
        pressBack(main);
        assertTrue(main.isFinishing());
    }

    private static void pressBack(MainActivity main) {
        // Sends a down and an up event, the pair that a real key press delivers.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
