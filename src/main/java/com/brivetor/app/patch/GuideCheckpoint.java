/*
 * Runs the SQL as a query, moves to the first row, then closes the cursor with closeFinally, passing
 * any error or null.
 */
package com.brivetor.app.patch;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteDatabase;

import kotlin.io.CloseableKt;

public final class GuideCheckpoint {
    public static void run(SupportSQLiteDatabase db, String sql) {
        Cursor cursor = db.query(sql);
        try { cursor.moveToFirst(); } catch (Throwable e) { CloseableKt.closeFinally(cursor, e); throw e; }
        CloseableKt.closeFinally(cursor, null);
    }
}
