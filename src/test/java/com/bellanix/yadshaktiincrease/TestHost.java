/*
 * Starts MainActivity and the full page as a user would reach them and reads what the user sees.
 * idle() advances the paused main looper's clock, so posted and delayed work runs only when a test
 * asks for it.
 */
package com.bellanix.yadshaktiincrease;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.bellanix.yadshaktiincrease.activity.FullPageActivity;
import com.bellanix.yadshaktiincrease.activity.MainActivity;
import com.bellanix.yadshaktiincrease.utils.Constants;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Starts the app's screens the way the host does and reads what a user sees.
 */
class TestHost {
    static ActivityController<MainActivity> startMain() {
        // setup() takes the activity through create, start, resume and visible; idle(0) then runs
        // the work posted during startup.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle(0);
        return main;
    }

    static void idle(long millis) {
        // Moves the looper clock forward by millis and runs every task due by then; 0 runs only
        // tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static List<String> rows(MainActivity main) {
        ListView list = main.findViewById(R.id.listview);
        List<String> rows = new ArrayList<>();
        // Reads every adapter item as a map under KEY_CONTENT, including rows scrolled off screen.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(((Map<?, ?>) list.getAdapter().getItem(i)).get(Constants.KEY_CONTENT).toString());
        }
        return rows;
    }

    /** Taps row position of the list and starts the full page that the tap asks for. */
    static ActivityController<FullPageActivity> openEntry(MainActivity main, int position) {
        ListView list = main.findViewById(R.id.listview);
        // getChildAt() counts only visible children, so position matches the list position only
        // while the list shows its top.
        list.performItemClick(list.getChildAt(position), position, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        // Robolectric records the started intent without creating the activity, so the full page
        // is built from that intent here.
        ActivityController<FullPageActivity> full = Robolectric.buildActivity(FullPageActivity.class, next).setup();
        idle(0);
        return full;
    }

    static void selectDrawerItem(MainActivity main, int id) {
        android.support.design.widget.NavigationView nav = main.findViewById(R.id.nav_view);
        // Runs the item's action as a tap would, without opening the drawer.
        nav.getMenu().performIdentifierAction(id, 0);
        idle(0);
    }
}
