/*
 * Runs one prepared Room query for reminders on demand and turns each result row into a
 * ReminderEntity, with queryKind choosing the shape of the result. Kind 0 returns every row as a
 * list, kind 1 returns the first row or null, and any other kind returns a list. Each branch opens
 * a cursor on the DAO's database, looks up all thirteen columns by name, reads the rows, and
 * closes the cursor in a finally block. Kinds 0 and 1 also release sqlQuery after their single
 * run, while other kinds keep it so call can run again; finalize releases it for kind 2.
 */
package app.data.query;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.brivetor.app.data.local.entity.ReminderEntity;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class ReminderQueryTask implements Callable {
    /**
     * Chooses the branch in call and decides whether finalize releases sqlQuery: 0 gives a list
     * and releases, 1 gives a single row and releases, and any other value gives a list without
     * releasing.
     */
    public final int queryKind;
    public final ReminderDao dao;
    /**
     * Released by this task after one call for kinds 0 and 1, and only in finalize for kind 2, so
     * it must not be bound or run elsewhere once handed over.
     */
    public final RoomSQLiteQuery sqlQuery;

    public ReminderQueryTask(final ReminderDao dao, final RoomSQLiteQuery sqlQuery, final int queryKind) {
        this.queryKind = queryKind;
        this.dao = dao;
        this.sqlQuery = sqlQuery;
    }

    @Override
    public final Object call() {
        switch (queryKind) {
            case 0: {
                // Passing false tells Room not to copy the cursor into memory, and null passes no
                // cancellation signal, so rows are read straight from the live cursor, which stays
                // open until the finally block.
                final Cursor query = DBUtil.query(this.dao.__db, this.sqlQuery, false, null);
                try {
                    // Indices are resolved by name once, before any row is read.
                    // getColumnIndexOrThrow throws IllegalArgumentException if a name is missing
                    // from the projection, so every query given to this task must select all
                    // thirteen columns.
                    final int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "id");
                    final int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "profileId");
                    final int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "state");
                    final int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "playlistId");
                    final int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "channelId");
                    final int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "channelName");
                    final int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "logoUrl");
                    final int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "title");
                    final int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "subtitle");
                    final int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "sourceUrl");
                    final int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "startAtMillis");
                    final int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "endAtMillis");
                    final int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "createdAtMillis");
                    // getCount sizes the list up front; an empty result gives an empty list, not
                    // null.
                    final ArrayList list = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        // Arguments are positional and follow the column order above. Only logoUrl
                        // and subtitle are checked for NULL; the other columns are read directly
                        // without a check.
                        list.add(new ReminderEntity(query.getLong(columnIndexOrThrow), query.getLong(columnIndexOrThrow2), query.getString(columnIndexOrThrow3), query.getLong(columnIndexOrThrow4), query.getString(columnIndexOrThrow5), query.getString(columnIndexOrThrow6), query.isNull(columnIndexOrThrow7) ? null : query.getString(columnIndexOrThrow7), query.getString(columnIndexOrThrow8), query.isNull(columnIndexOrThrow9) ? null : query.getString(columnIndexOrThrow9), query.getString(columnIndexOrThrow10), query.getLong(columnIndexOrThrow11), query.getLong(columnIndexOrThrow12), query.getLong(columnIndexOrThrow13)));
                    }
                    return list;
                }
                finally {
                    // Runs on both success and exception. close frees the cursor, and release
                    // hands the query object back to Room's pool, after which it must not be used
                    // again.
                    query.close();
                    this.sqlQuery.release();
                }
            }
            case 1: {
                final Cursor query2 = DBUtil.query(this.dao.__db, this.sqlQuery, false, null);
                try {
                    final int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query2, "id");
                    final int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query2, "profileId");
                    final int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query2, "state");
                    final int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(query2, "playlistId");
                    final int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(query2, "channelId");
                    final int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(query2, "channelName");
                    final int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(query2, "logoUrl");
                    final int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(query2, "title");
                    final int columnIndexOrThrow22 = CursorUtil.getColumnIndexOrThrow(query2, "subtitle");
                    final int columnIndexOrThrow23 = CursorUtil.getColumnIndexOrThrow(query2, "sourceUrl");
                    final int columnIndexOrThrow24 = CursorUtil.getColumnIndexOrThrow(query2, "startAtMillis");
                    final int columnIndexOrThrow25 = CursorUtil.getColumnIndexOrThrow(query2, "endAtMillis");
                    final int columnIndexOrThrow26 = CursorUtil.getColumnIndexOrThrow(query2, "createdAtMillis");
                    ReminderEntity reminderEntity;
                    // Only the first row is read and any further rows are ignored; an empty result
                    // makes this branch return null rather than throw.
                    if (query2.moveToFirst()) {
                        reminderEntity = new ReminderEntity(query2.getLong(columnIndexOrThrow14), query2.getLong(columnIndexOrThrow15), query2.getString(columnIndexOrThrow16), query2.getLong(columnIndexOrThrow17), query2.getString(columnIndexOrThrow18), query2.getString(columnIndexOrThrow19), query2.isNull(columnIndexOrThrow20) ? null : query2.getString(columnIndexOrThrow20), query2.getString(columnIndexOrThrow21), query2.isNull(columnIndexOrThrow22) ? null : query2.getString(columnIndexOrThrow22), query2.getString(columnIndexOrThrow23), query2.getLong(columnIndexOrThrow24), query2.getLong(columnIndexOrThrow25), query2.getLong(columnIndexOrThrow26));
                    }
                    else {
                        reminderEntity = null;
                    }
                    return reminderEntity;
                }
                finally {
                    query2.close();
                    this.sqlQuery.release();
                }
            }
            default: {
                // Same column mapping as kind 0, but the finally block below only closes the
                // cursor and leaves sqlQuery bound, so the same task can be called again for a
                // fresh list.
                final Cursor query3 = DBUtil.query(this.dao.__db, this.sqlQuery, false, null);
                try {
                    final int columnIndexOrThrow27 = CursorUtil.getColumnIndexOrThrow(query3, "id");
                    final int columnIndexOrThrow28 = CursorUtil.getColumnIndexOrThrow(query3, "profileId");
                    final int columnIndexOrThrow29 = CursorUtil.getColumnIndexOrThrow(query3, "state");
                    final int columnIndexOrThrow30 = CursorUtil.getColumnIndexOrThrow(query3, "playlistId");
                    final int columnIndexOrThrow31 = CursorUtil.getColumnIndexOrThrow(query3, "channelId");
                    final int columnIndexOrThrow32 = CursorUtil.getColumnIndexOrThrow(query3, "channelName");
                    final int columnIndexOrThrow33 = CursorUtil.getColumnIndexOrThrow(query3, "logoUrl");
                    final int columnIndexOrThrow34 = CursorUtil.getColumnIndexOrThrow(query3, "title");
                    final int columnIndexOrThrow35 = CursorUtil.getColumnIndexOrThrow(query3, "subtitle");
                    final int columnIndexOrThrow36 = CursorUtil.getColumnIndexOrThrow(query3, "sourceUrl");
                    final int columnIndexOrThrow37 = CursorUtil.getColumnIndexOrThrow(query3, "startAtMillis");
                    final int columnIndexOrThrow38 = CursorUtil.getColumnIndexOrThrow(query3, "endAtMillis");
                    final int columnIndexOrThrow39 = CursorUtil.getColumnIndexOrThrow(query3, "createdAtMillis");
                    final ArrayList list2 = new ArrayList(query3.getCount());
                    while (query3.moveToNext()) {
                        list2.add(new ReminderEntity(query3.getLong(columnIndexOrThrow27), query3.getLong(columnIndexOrThrow28), query3.getString(columnIndexOrThrow29), query3.getLong(columnIndexOrThrow30), query3.getString(columnIndexOrThrow31), query3.getString(columnIndexOrThrow32), query3.isNull(columnIndexOrThrow33) ? null : query3.getString(columnIndexOrThrow33), query3.getString(columnIndexOrThrow34), query3.isNull(columnIndexOrThrow35) ? null : query3.getString(columnIndexOrThrow35), query3.getString(columnIndexOrThrow36), query3.getLong(columnIndexOrThrow37), query3.getLong(columnIndexOrThrow38), query3.getLong(columnIndexOrThrow39)));
                    }
                    return list2;
                }
                finally {
                    // Leaving sqlQuery unreleased here is what lets repeated calls reuse it.
                    query3.close();
                }
            }
        }
    }

    // The repeatedly run query (kind 2) is released only when this task is collected.
    @Override
    public void finalize() throws Throwable {
        // For kinds 0 and 1, the finally blocks in call have already released the query, so only
        // super.finalize runs; kind 2 releases instead and skips super.finalize.
        switch (this.queryKind) {
            case 2: {
                this.sqlQuery.release();
                return;
            }
            default: {
                super.finalize();
                return;
            }
        }
    }
}
