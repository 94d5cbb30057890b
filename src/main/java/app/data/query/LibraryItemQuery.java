/*
 * Executes one bound Room query per call() against the database held by a LibraryDao and turns the
 * cursor into the result shape its kind selects. A caller builds it with the DAO, a statement with
 * arguments already bound and a kind, then passes it to whatever runs the Callable. Every branch
 * closes its cursor in a finally block. The kind also fixes when the statement is released: kinds
 * 3 and 4 release it at the end of call(), and kinds 0, 1, 2 and 5 release it only in finalize(),
 * which leaves those free to run call() more than once.
 */
package app.data.query;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.brivetor.app.data.local.entity.LibraryItemEntity;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Runs one Room SELECT on the database in LibraryDao.__db. Kinds 0 and 4 return one
 * LibraryItemEntity or null. Kinds 1 and 2 return the first column as a list of strings. Kind 3
 * and above return a list of LibraryItemEntity.
 */
public final class LibraryItemQuery implements Callable {

    // Selects which query variant call() runs and whether the statement is released there or in finalize().
    public final int kind;
    /**
     * Source of __db, the Room database that every branch queries.
     */
    public final LibraryDao dao;
    /**
     * Bound SELECT text and arguments; its columns must suit the branch the kind selects, since
     * entity branches look up eleven columns by name while string branches read column 0.
     */
    public final RoomSQLiteQuery statement;

    /**
     * Keeps the three references as given; nothing is validated or run here.
     */
    public LibraryItemQuery(LibraryDao dao, RoomSQLiteQuery statement, int kind) {
        this.kind = kind;
        this.dao = dao;
        this.statement = statement;
    }

    /**
     * Releases the statement for kinds 0, 1, 2 and 5, whose call() branches never release it; kind
     * 5 has no case of its own in call() and runs the default list branch. Kinds 3 and 4 go to
     * Object.finalize() because their call() branches release the statement in finally.
     */
    @Override // java.lang.Object
    public void finalize() throws Throwable {
        switch (this.kind) {
            case 0:
                this.statement.release();
                break;
            case 1:
                this.statement.release();
                break;
            case 2:
                this.statement.release();
                break;
            case 5:
                this.statement.release();
                break;
            default:
                super.finalize();
                break;
        }
    }

    /**
     * Each branch opens a cursor, builds its result and closes the cursor in finally, so the
     * cursor is closed on return, on a missing column and on a read error alike.
     */
    @Override // java.util.concurrent.Callable
    public final Object call() {
        switch (this.kind) {
            case 0:
                // The false argument asks DBUtil not to copy the cursor into memory; null means no
                // cancellation signal.
                Cursor cursor = DBUtil.query(this.dao.__db, this.statement, false, null);
                try {
                    // All eleven indexes are resolved by name before any row is read; if the
                    // SELECT omits one, getColumnIndexOrThrow throws IllegalArgumentException and
                    // finally still closes the cursor.
                    int iColumnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(cursor, "contentKey");
                    int iColumnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(cursor, "profileId");
                    int iColumnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(cursor, "playlistId");
                    int iColumnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(cursor, "contentType");
                    int iColumnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(cursor, "contentId");
                    int iColumnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(cursor, "title");
                    int iColumnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(cursor, "posterUrl");
                    int iColumnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(cursor, "isFavorite");
                    int iColumnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(cursor, "isWatched");
                    int iColumnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(cursor, "updatedAtMillis");
                    int iColumnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(cursor, "syncedToServer");
                    // Only the first row is read; further rows are ignored, and an empty result
                    // skips straight to the null return.
                    if (cursor.moveToFirst()) {
                        // Arguments run contentKey, profileId, playlistId, contentType, contentId,
                        // title, posterUrl, isFavorite, isWatched, updatedAtMillis,
                        // syncedToServer. posterUrl is the one column tested with isNull, so SQL
                        // NULL becomes Java null; the three flags are integers mapped by != 0, so
                        // 0 gives false and 1 gives true.
                        LibraryItemEntity libraryItemEntity = new LibraryItemEntity(cursor.getString(iColumnIndexOrThrow7), cursor.getLong(iColumnIndexOrThrow8), cursor.getLong(iColumnIndexOrThrow9), cursor.getString(iColumnIndexOrThrow10), cursor.getString(iColumnIndexOrThrow11), cursor.getString(iColumnIndexOrThrow12), cursor.isNull(iColumnIndexOrThrow13) ? null : cursor.getString(iColumnIndexOrThrow13), cursor.getInt(iColumnIndexOrThrow14) != 0, cursor.getInt(iColumnIndexOrThrow15) != 0, cursor.getLong(iColumnIndexOrThrow16), cursor.getInt(iColumnIndexOrThrow17) != 0);
                        return libraryItemEntity;
                    }
                    return null;
                } finally {
                    // Kind 0 only closes the cursor here; its statement waits for finalize().
                    cursor.close();
                }
            // No column lookup: getString(0) takes the first selected column whatever its name, so
            // the SELECT must put the wanted value first. Each row adds one string, in cursor
            // order, duplicates included.
            case 1:
                Cursor cursor2 = DBUtil.query(this.dao.__db, this.statement, false, null);
                try {
                    // Capacity comes from the row count; no rows give an empty list rather than
                    // null.
                    ArrayList arrayList = new ArrayList(cursor2.getCount());
                    while (cursor2.moveToNext()) {
                        arrayList.add(cursor2.getString(0));
                    }
                    return arrayList;
                } finally {
                    cursor2.close();
                }
            // Same as kind 1, with the statement likewise left for finalize().
            case 2:
                Cursor cursor3 = DBUtil.query(this.dao.__db, this.statement, false, null);
                try {
                    ArrayList arrayList2 = new ArrayList(cursor3.getCount());
                    while (cursor3.moveToNext()) {
                        arrayList2.add(cursor3.getString(0));
                    }
                    return arrayList2;
                } finally {
                    cursor3.close();
                }
            // Full entity list; unlike kinds 1 and 2, it releases the statement in finally, so an
            // instance of this kind serves one call().
            case 3:
                Cursor cursor4 = DBUtil.query(this.dao.__db, this.statement, false, null);
                try {
                    int iColumnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(cursor4, "contentKey");
                    int iColumnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(cursor4, "profileId");
                    int iColumnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(cursor4, "playlistId");
                    int iColumnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(cursor4, "contentType");
                    int iColumnIndexOrThrow22 = CursorUtil.getColumnIndexOrThrow(cursor4, "contentId");
                    int iColumnIndexOrThrow23 = CursorUtil.getColumnIndexOrThrow(cursor4, "title");
                    int iColumnIndexOrThrow24 = CursorUtil.getColumnIndexOrThrow(cursor4, "posterUrl");
                    int iColumnIndexOrThrow25 = CursorUtil.getColumnIndexOrThrow(cursor4, "isFavorite");
                    int iColumnIndexOrThrow26 = CursorUtil.getColumnIndexOrThrow(cursor4, "isWatched");
                    int iColumnIndexOrThrow27 = CursorUtil.getColumnIndexOrThrow(cursor4, "updatedAtMillis");
                    int iColumnIndexOrThrow28 = CursorUtil.getColumnIndexOrThrow(cursor4, "syncedToServer");
                    ArrayList arrayList3 = new ArrayList(cursor4.getCount());
                    while (cursor4.moveToNext()) {
                        // Same column-to-argument mapping as kind 0, applied to every row in
                        // cursor order.
                        arrayList3.add(new LibraryItemEntity(cursor4.getString(iColumnIndexOrThrow18), cursor4.getLong(iColumnIndexOrThrow19), cursor4.getLong(iColumnIndexOrThrow20), cursor4.getString(iColumnIndexOrThrow21), cursor4.getString(iColumnIndexOrThrow22), cursor4.getString(iColumnIndexOrThrow23), cursor4.isNull(iColumnIndexOrThrow24) ? null : cursor4.getString(iColumnIndexOrThrow24), cursor4.getInt(iColumnIndexOrThrow25) != 0, cursor4.getInt(iColumnIndexOrThrow26) != 0, cursor4.getLong(iColumnIndexOrThrow27), cursor4.getInt(iColumnIndexOrThrow28) != 0));
                    }
                    return arrayList3;
                } finally {
                    cursor4.close();
                    this.statement.release();
                }
            // Single-entity read like kind 0, but the statement is released in finally, so call()
            // is meant to run once for this kind.
            case 4:
                Cursor cursor5 = DBUtil.query(this.dao.__db, this.statement, false, null);
                try {
                    int iColumnIndexOrThrow29 = CursorUtil.getColumnIndexOrThrow(cursor5, "contentKey");
                    int iColumnIndexOrThrow30 = CursorUtil.getColumnIndexOrThrow(cursor5, "profileId");
                    int iColumnIndexOrThrow31 = CursorUtil.getColumnIndexOrThrow(cursor5, "playlistId");
                    int iColumnIndexOrThrow32 = CursorUtil.getColumnIndexOrThrow(cursor5, "contentType");
                    int iColumnIndexOrThrow33 = CursorUtil.getColumnIndexOrThrow(cursor5, "contentId");
                    int iColumnIndexOrThrow34 = CursorUtil.getColumnIndexOrThrow(cursor5, "title");
                    int iColumnIndexOrThrow35 = CursorUtil.getColumnIndexOrThrow(cursor5, "posterUrl");
                    int iColumnIndexOrThrow36 = CursorUtil.getColumnIndexOrThrow(cursor5, "isFavorite");
                    int iColumnIndexOrThrow37 = CursorUtil.getColumnIndexOrThrow(cursor5, "isWatched");
                    int iColumnIndexOrThrow38 = CursorUtil.getColumnIndexOrThrow(cursor5, "updatedAtMillis");
                    int iColumnIndexOrThrow39 = CursorUtil.getColumnIndexOrThrow(cursor5, "syncedToServer");
                    if (cursor5.moveToFirst()) {
                        LibraryItemEntity libraryItemEntity2 = new LibraryItemEntity(cursor5.getString(iColumnIndexOrThrow29), cursor5.getLong(iColumnIndexOrThrow30), cursor5.getLong(iColumnIndexOrThrow31), cursor5.getString(iColumnIndexOrThrow32), cursor5.getString(iColumnIndexOrThrow33), cursor5.getString(iColumnIndexOrThrow34), cursor5.isNull(iColumnIndexOrThrow35) ? null : cursor5.getString(iColumnIndexOrThrow35), cursor5.getInt(iColumnIndexOrThrow36) != 0, cursor5.getInt(iColumnIndexOrThrow37) != 0, cursor5.getLong(iColumnIndexOrThrow38), cursor5.getInt(iColumnIndexOrThrow39) != 0);
                        return libraryItemEntity2;
                    }
                    // Returned whenever the query matched no row, so callers of this kind must
                    // handle null.
                    return null;
                } finally {
                    cursor5.close();
                    this.statement.release();
                }
            // Covers kind 5 and any kind without its own case; it maps every row like kind 3 but
            // releases nothing here, leaving the statement of kind 5 to finalize().
            default:
                Cursor cursor6 = DBUtil.query(this.dao.__db, this.statement, false, null);
                try {
                    int iColumnIndexOrThrow40 = CursorUtil.getColumnIndexOrThrow(cursor6, "contentKey");
                    int iColumnIndexOrThrow41 = CursorUtil.getColumnIndexOrThrow(cursor6, "profileId");
                    int iColumnIndexOrThrow42 = CursorUtil.getColumnIndexOrThrow(cursor6, "playlistId");
                    int iColumnIndexOrThrow43 = CursorUtil.getColumnIndexOrThrow(cursor6, "contentType");
                    int iColumnIndexOrThrow44 = CursorUtil.getColumnIndexOrThrow(cursor6, "contentId");
                    int iColumnIndexOrThrow45 = CursorUtil.getColumnIndexOrThrow(cursor6, "title");
                    int iColumnIndexOrThrow46 = CursorUtil.getColumnIndexOrThrow(cursor6, "posterUrl");
                    int iColumnIndexOrThrow47 = CursorUtil.getColumnIndexOrThrow(cursor6, "isFavorite");
                    int iColumnIndexOrThrow48 = CursorUtil.getColumnIndexOrThrow(cursor6, "isWatched");
                    int iColumnIndexOrThrow49 = CursorUtil.getColumnIndexOrThrow(cursor6, "updatedAtMillis");
                    int iColumnIndexOrThrow50 = CursorUtil.getColumnIndexOrThrow(cursor6, "syncedToServer");
                    ArrayList arrayList4 = new ArrayList(cursor6.getCount());
                    while (cursor6.moveToNext()) {
                        // posterUrl is again the only column null-checked; the other string
                        // columns go straight through getString.
                        arrayList4.add(new LibraryItemEntity(cursor6.getString(iColumnIndexOrThrow40), cursor6.getLong(iColumnIndexOrThrow41), cursor6.getLong(iColumnIndexOrThrow42), cursor6.getString(iColumnIndexOrThrow43), cursor6.getString(iColumnIndexOrThrow44), cursor6.getString(iColumnIndexOrThrow45), cursor6.isNull(iColumnIndexOrThrow46) ? null : cursor6.getString(iColumnIndexOrThrow46), cursor6.getInt(iColumnIndexOrThrow47) != 0, cursor6.getInt(iColumnIndexOrThrow48) != 0, cursor6.getLong(iColumnIndexOrThrow49), cursor6.getInt(iColumnIndexOrThrow50) != 0));
                    }
                    return arrayList4;
                } finally {
                    cursor6.close();
                }
        }
    }
}
