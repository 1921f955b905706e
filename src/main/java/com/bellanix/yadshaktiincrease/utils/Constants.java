/*
 * Gives the keys under which each entry map holds its id, text and favourite flag. They alias
 * ContentColumns, so renaming a column renames its key too.
 */
package com.bellanix.yadshaktiincrease.utils;

/**
 * Keys of the entry maps that ContentDatabase fills, the same as the column names.
 */
public class Constants {
    public static final String KEY_ID = ContentColumns.COLUMN_ID;
    public static final String KEY_CONTENT = ContentColumns.COLUMN_CONTENT;
    public static final String KEY_FAVOURITE = ContentColumns.COLUMN_FAVOURITE;
}
