package com.bellanix.yadshaktiincrease;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.bellanix.yadshaktiincrease.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Test
    public void startShowsHomeList() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = main.get().findViewById(R.id.listview);
        assertEquals(6, list.getAdapter().getCount());
        System.out.println(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tvShayrifull)).getText());
        assertEquals("Yad Shakti Increase", MainActivity.toolbar.getTitle());
    }
}
