/*
 * Names the id, text and favourite columns, which Constants reuses as map keys.
 */
package com.bellanix.yadshaktiincrease.utils;

/**
 * Column names of the content tables in the bundled database.
 */
public class ContentColumns {
    public static final String COLUMN_ID = "mp_id";
    public static final String COLUMN_CONTENT = "mp_content";
    public static final String COLUMN_FAVOURITE = "favourite";
}
