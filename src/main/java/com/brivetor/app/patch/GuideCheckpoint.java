/*
 * Runs the SQL as a query, moves to the first row, then passes the cursor to h_2.k with any error
 * or null.
 */
package com.brivetor.app.patch;

import B1.b_2;

import a2.h_2;

import android.database.Cursor;

public final class GuideCheckpoint {
    public static void run(b_2 db, String sql) {
        Cursor cursor = db.query(sql);
        try { cursor.moveToFirst(); } catch (Throwable e) { h_2.k(cursor, e); throw e; }
        h_2.k(cursor, null);
    }
}
