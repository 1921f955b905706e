/*
 * Stores the app's choices in the private SharedPreferences file "settings". Each getter falls
 * back to a fixed default when its key is absent. AdManager keeps its start counter in the same
 * file through preferences().
 */
package com.bellanix.yadshaktiincrease.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.bellanix.yadshaktiincrease.ShayriApplication;

import java.io.IOException;

/**
 * The app's preferences: the chosen language and the break timer's settings.
 */
public class AppSettings {
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_BREAK_DURATION = "break_duration";
    private static final String KEY_FULL_PAGE_MODE = "full_page_mode";

    /**
     * The file is opened anew on each call through ShayriApplication's context, so that context
     * must exist before any setting is read.
     */
    static SharedPreferences preferences() {
        return ShayriApplication.getAppContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /**
     * The saved language, English until one is saved.
     */
    public static String getLanguage() throws ClassNotFoundException, IOException {
        return preferences().getString(KEY_LANGUAGE, AdManager.LANGUAGE_ENGLISH);
    }

    public static void saveLanguage(String language) throws IOException {
        // commit() writes at once and returns false when the write fails; that failure reaches the
        // caller as an IOException.
        if (!preferences().edit().putString(KEY_LANGUAGE, language).commit()) {
            throw new IOException("language not saved");
        }
    }

    /**
     * Milliseconds between two full-page ads.
     */
    public static long getBreakDuration() {
        // The default of 60000 ms gives a 60-second break when nothing is saved.
        return preferences().getLong(KEY_BREAK_DURATION, 60000);
    }

    /**
     * "1" shows a full-page ad when a break ends, "0" shows none.
     */
    public static String getFullPageMode() {
        return preferences().getString(KEY_FULL_PAGE_MODE, "1");
    }
}
