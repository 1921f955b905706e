/*
 * Gives the app its content rows from a bundled SQLite file that holds one English and one Hindi
 * content table. The constructor puts the file in place first. After that, queryContent,
 * queryFavourites and updateFavourite each open the database, pick eng_content_tbl or
 * hindi_content_tbl from the language that AppSettings reports at call time, and close the
 * database before returning. Each row becomes a map keyed by the ContentColumns id, content and
 * favourite names. onUpgrade swaps in a fresh asset copy when the version rises, so favourite
 * flags written into the old file do not carry over.
 */
package com.bellanix.yadshaktiincrease.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bellanix.yadshaktiincrease.utils.AdManager;
import com.bellanix.yadshaktiincrease.utils.AppSettings;
import com.bellanix.yadshaktiincrease.utils.ContentColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads and writes a database file that ships in the assets. onCreate builds no tables: the
 * constructor copies the asset to the database path when no file is there yet.
 */
public class ContentDatabase extends SQLiteOpenHelper {

    /**
     * The static block below assigns this field. Class initialization runs that block before any
     * constructor, so the super() call already sees "MemoryPower_V1".
     */
    private static String DATABASE_NAME = null;
    /**
     * All instances share this field, and each constructor rewrites it. copyDatabaseFromAssets and
     * onUpgrade join it with DATABASE_NAME to get the file path.
     */
    private static String DB_PATH = null;
    public final Context context;

    public ContentDatabase(Context context) {
        // The version is 1. onUpgrade runs only when an existing file records a lower version than
        // this number.
        super(context, DATABASE_NAME, null, 1);
        this.context = context;
        File databaseFile = context.getDatabasePath(DATABASE_NAME);
        // The trailing slash lets plain concatenation form the path, for example ".../databases/"
        // + "MemoryPower_V1".
        DB_PATH = databaseFile.getParent() + "/";
        // The first start copies the bundled database before anything opens it.
        if (!databaseFile.exists()) {
            try {
                // The databases directory may not exist on a fresh install. FileOutputStream
                // cannot create the file without it.
                new File(DB_PATH).mkdirs();
                copyDatabaseFromAssets();
            } catch (IOException e) {
                // A failed copy is only logged. The helper then creates a new file on first open,
                // and since onCreate adds nothing, that file has no content tables.
                e.printStackTrace();
            }
        }
    }

    static {
        DB_PATH = null;
        DATABASE_NAME = "MemoryPower_V1";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        if (oldVersion < newVersion) {
            String sPathOld = DB_PATH + DATABASE_NAME;
            File oldDb = new File(sPathOld);

            if (oldDb.exists()) {
                oldDb.delete();
            }
            try {
                copyDatabaseFromAssets();
            } catch (Exception e) {

            }
        }

    }


    /**
     * Streams the asset named DATABASE_NAME into DB_PATH + DATABASE_NAME in chunks.
     * FileOutputStream truncates any file already at that path. Both the constructor and onUpgrade
     * depend on it.
     */
    public void copyDatabaseFromAssets() throws IOException {
        final String outFileName = DB_PATH + ContentDatabase.DATABASE_NAME;
        InputStream myInput = context.getAssets()
                .open(ContentDatabase.DATABASE_NAME);
        OutputStream myOutput = new FileOutputStream(outFileName);

        byte buffer[] = new byte[1048];
        int length;
        // read returns -1 at end of stream, which ends the loop.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }


    /**
     * type "0" returns every row. type "1" returns rows whose mp_id is in ids, a comma list placed
     * as written into the IN clause, so "3,7" gives "in(3,7)". Any other type, or a language that
     * is neither English nor Hindi, leaves the cursor null and yields an empty list.
     */
    public ArrayList<HashMap<String, String>> queryContent(String type, String ids) {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<HashMap<String, String>> contentList = new ArrayList<>();
        Cursor mpCursor = null;
        try {
            // The language is read on each call, so a change saved through AppSettings applies to
            // the next query.
            if (AppSettings.getLanguage().equals(AdManager.LANGUAGE_ENGLISH)) {
                if (type.equals("0")) {
                    mpCursor = db.rawQuery(
                            "SELECT * FROM eng_content_tbl", null);
                } else if (type.equals("1")) {
                    mpCursor = db.rawQuery(
                            "SELECT * FROM eng_content_tbl where mp_id in(" + ids + ")", null);
                }

            } else if (AppSettings.getLanguage().equals(AdManager.LANGUAGE_HINDI)) {
                if (type.equals("0")) {
                    mpCursor = db.rawQuery(
                            "SELECT * FROM hindi_content_tbl", null);
                } else if (type.equals("1")) {
                    mpCursor = db.rawQuery(
                            "SELECT * FROM hindi_content_tbl where mp_id in(" + ids + ")", null);
                }
            }
        } catch (ClassNotFoundException | IOException e) {
            e.printStackTrace();
        }

        // Every branch closes the database, and the list is filled before the close.
        if (mpCursor != null) {
            if (mpCursor.moveToFirst()) {
                do {
                    HashMap<String, String> section = new HashMap<String, String>();
                    // getString returns a String, so String.valueOf resolves to its Object
                    // overload and turns a null id into the text "null".
                    section.put(ContentColumns.COLUMN_ID, String.valueOf(mpCursor.getString(mpCursor.getColumnIndex(ContentColumns.COLUMN_ID))));
                    section.put(ContentColumns.COLUMN_CONTENT, mpCursor.getString(mpCursor.getColumnIndex(ContentColumns.COLUMN_CONTENT)));
                    section.put(ContentColumns.COLUMN_FAVOURITE, (mpCursor.getString(mpCursor.getColumnIndex(ContentColumns.COLUMN_FAVOURITE))));
                    contentList.add(section);
                } while (mpCursor.moveToNext());
                mpCursor.close();
                db.close();
            } else {
                mpCursor.close();
                db.close();
            }
        } else {
            db.close();
        }
        return contentList;
    }

    /**
     * Returns the rows of the current language whose favourite column is exactly 'Y'. It gives an
     * empty list when there are none or the language matches neither table.
     */
    public ArrayList<HashMap<String, String>> queryFavourites() {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<HashMap<String, String>> favouriteList = new ArrayList<>();
        Cursor cursor = null;
        try {
            if (AppSettings.getLanguage().equals(AdManager.LANGUAGE_ENGLISH)) {

                cursor = db.rawQuery(
                        "SELECT * FROM eng_content_tbl WHERE favourite= 'Y'", null);

            } else if (AppSettings.getLanguage().equals(AdManager.LANGUAGE_HINDI)) {

                cursor = db.rawQuery(
                        "SELECT * FROM hindi_content_tbl WHERE favourite= 'Y'", null);
            }
        } catch (ClassNotFoundException | IOException e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            // Without braces, the do-while is this if's only body, so the cursor closes whether or
            // not it had rows.
            if (cursor.moveToFirst())
                do {
                    HashMap<String, String> section = new HashMap<String, String>();
                    section.put(ContentColumns.COLUMN_ID, String.valueOf(cursor.getString(cursor.getColumnIndex(ContentColumns.COLUMN_ID))));
                    section.put(ContentColumns.COLUMN_CONTENT, cursor.getString(cursor.getColumnIndex(ContentColumns.COLUMN_CONTENT)));
                    section.put(ContentColumns.COLUMN_FAVOURITE, (cursor.getString(cursor.getColumnIndex(ContentColumns.COLUMN_FAVOURITE))));
                    favouriteList.add(section);
                } while (cursor.moveToNext());
            cursor.close();
        }
        db.close();
        return favouriteList;
    }

    /**
     * status is bound as a parameter and tablePrimaryKey is joined into the WHERE clause. For
     * example, status "Y" with key "12" marks row 12, which queryFavourites then returns.
     */
    public void updateFavourite(String status, String tablePrimaryKey) {
        SQLiteDatabase db = this.getWritableDatabase();

        try {
            if (AppSettings.getLanguage().equals(AdManager.LANGUAGE_ENGLISH)) {
                db.execSQL("UPDATE eng_content_tbl SET favourite= ? WHERE " + ContentColumns.COLUMN_ID + "=" + tablePrimaryKey, new Object[]{status});

            } else if (AppSettings.getLanguage().equals(AdManager.LANGUAGE_HINDI)) {
                db.execSQL("UPDATE hindi_content_tbl SET favourite= ? WHERE " + ContentColumns.COLUMN_ID + "=" + tablePrimaryKey, new Object[]{status});

            }
        } catch (ClassNotFoundException | IOException e) {
            e.printStackTrace();
        }
        db.close();
    }

}
