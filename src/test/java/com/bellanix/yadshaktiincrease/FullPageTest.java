/*
 * Checks FullPageActivity as a user meets it. A tapped row opens on its own page, and the counter
 * reads "position/total", counting from 1. Next, previous and swiping each move one page and stop
 * at both ends. The favourite button flips both the stored flag and its icon, and share, copy,
 * back and up behave as a user expects. The English table has six entries; SECOND and THIRD hold
 * the texts of the second and third.
 */
package com.bellanix.yadshaktiincrease;

import static com.bellanix.yadshaktiincrease.TestHost.idle;
import static com.bellanix.yadshaktiincrease.TestHost.openEntry;
import static com.bellanix.yadshaktiincrease.TestHost.rows;
import static com.bellanix.yadshaktiincrease.TestHost.selectDrawerItem;
import static com.bellanix.yadshaktiincrease.TestHost.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bellanix.yadshaktiincrease.activity.FullPageActivity;
import com.bellanix.yadshaktiincrease.activity.MainActivity;
import com.bellanix.yadshaktiincrease.database.ContentDatabase;
import com.bellanix.yadshaktiincrease.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.ads.AdNetwork;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FullPageTest {
    private static final String SECOND = "Revise what you learn after one day, one week and one month.";
    private static final String THIRD = "Teach a new idea to someone else to remember it better.";

    /**
     * Reads only the pages the pager has attached, the current one and its neighbours, so the
     * tests use contains() rather than an index.
     */
    private static List<String> pages(FullPageActivity full) {
        ViewPager pager = full.findViewById(R.id.pager);
        List<String> pages = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            pages.add(((TextView) pager.getChildAt(i).findViewById(R.id.tvShayriFullSms)).getText().toString());
        }
        return pages;
    }

    private static String count(FullPageActivity full) {
        return ((TextView) full.findViewById(R.id.tvCount)).getText().toString();
    }

    private static int icon(FullPageActivity full) {
        ImageButton favourite = full.findViewById(R.id.ibtnFavorite);
        // Gives the drawable resource the icon was built from, which tells the two favourite
        // states apart.
        return shadowOf(favourite.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tappedRowOpensItsPage() {
        FullPageActivity full = openEntry(startMain().get(), 1).get();
        // Row 1 counts from 0, so the counter reads 2 of 6.
        assertEquals("2/6", count(full));
        assertTrue(pages(full).contains(SECOND));
        assertEquals(R.drawable.ic_unfavourite, icon(full));
    }

    @Test
    public void nextPreviousAndSwipeMoveOnePageClampedAtBothEnds() {
        MainActivity main = startMain().get();
        FullPageActivity full = openEntry(main, 0).get();
        // Previous on the first page keeps the counter at "1/6".
        full.findViewById(R.id.ibtnPrev).performClick();
        assertEquals("1/6", count(full));
        full.findViewById(R.id.ibtnNext).performClick();
        assertEquals("2/6", count(full));
        // The icon follows the page: ic_unfavourite on entry 2 and ic_favorite on entry 3.
        assertEquals(R.drawable.ic_unfavourite, icon(full));
        ((ViewPager) full.findViewById(R.id.pager)).setCurrentItem(2);
        assertEquals("3/6", count(full));
        assertEquals(R.drawable.ic_favorite, icon(full));
        assertTrue(pages(full).contains(THIRD));

        FullPageActivity last = openEntry(main, 5).get();
        // Next on the last entry, row 5, keeps the counter at "6/6".
        last.findViewById(R.id.ibtnNext).performClick();
        assertEquals("6/6", count(last));
    }

    @Test
    public void favouriteButtonFlipsTheFlagAndTheFavouritesListFollows() {
        MainActivity main = startMain().get();
        FullPageActivity full = openEntry(main, 2).get();
        assertEquals(R.drawable.ic_favorite, icon(full));
        full.findViewById(R.id.ibtnFavorite).performClick();
        // The flag ends as "Y" while the icon turns to ic_unfavourite, so ic_favorite marks an
        // entry not yet saved as a favourite.
        assertEquals(R.drawable.ic_unfavourite, icon(full));
        // Reads the flag back through a new ContentDatabase, so the flip must have been written to
        // storage, not only drawn.
        assertEquals("Y", new ContentDatabase(full).queryContent("1", "3").get(0).get(Constants.KEY_FAVOURITE));

        full.findViewById(R.id.imgback).performClick();
        selectDrawerItem(main, R.id.nav_Favourite);
        assertTrue(rows(main).contains(THIRD));
        // THIRD joins the English favourites, which then hold three rows.
        assertEquals(3, rows(main).size());
    }

    @Test
    public void shareSendsTheEntryAndTheStoreLink() {
        FullPageActivity full = openEntry(startMain().get(), 2).get();
        full.findViewById(R.id.ibtnShare).performClick();
        // Share starts a chooser that wraps an ACTION_SEND intent; its text is the entry, a
        // newline and the app's store page.
        Intent chooser = shadowOf(full).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Yad Shakti Increase", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(THIRD + "\nhttps://play.google.com/store/apps/details?id=com.bellanix.yadshaktiincrease",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void copyPutsTheEntryOnTheClipboard() {
        FullPageActivity full = openEntry(startMain().get(), 2).get();
        full.findViewById(R.id.ibtnCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) full.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(THIRD, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Text copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backArrowAndUpCloseThePageAndClearTheBreakFlags() {
        MainActivity main = startMain().get();
        FullPageActivity full = openEntry(main, 0).get();
        idle(AdNetwork.READY_DELAY);
        // The break object exists only after the network is ready, so the test waits READY_DELAY
        // first.
        assertNotNull(FullPageActivity.breakTimer);
        full.findViewById(R.id.imgback).performClick();
        assertTrue(full.isFinishing());
        // Closing by the back arrow clears the static breakTimer; the same is checked for the up
        // button below.
        assertNull(FullPageActivity.breakTimer);

        FullPageActivity again = openEntry(main, 0).get();
        idle(AdNetwork.READY_DELAY);
        assertNotNull(FullPageActivity.breakTimer);
        shadowOf(again).clickMenuItem(android.R.id.home);
        assertTrue(again.isFinishing());
        assertNull(FullPageActivity.breakTimer);
    }
}
