/*
 * Runs a bound Room SELECT against the database held by a GroupPrefDao and maps every row to a
 * GroupPrefEntity, returning an ArrayList that is empty when nothing matches. A caller builds it
 * with the DAO, a statement whose arguments are already bound and a kind, then hands it to
 * whatever invokes the Callable. Every kind uses the same six-column mapping and closes its cursor
 * in a finally block. The kind only decides who releases the statement: kinds 1 and 2 leave it
 * held so call() can run again and release it in finalize(), while every other kind releases it at
 * the end of call().
 */
package app.data.query;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.brivetor.app.data.local.entity.GroupPrefEntity;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class GroupPrefQuery implements Callable {

    // Selects which query variant call() runs and whether the statement is released there or in finalize().
    public final int kind;
    /**
     * Supplies __db, the Room database that every branch of call() queries.
     */
    public final GroupPrefDao dao;
    /**
     * The SELECT with its arguments bound; depending on kind it is released either at the end of
     * call() or in finalize().
     */
    public final RoomSQLiteQuery statement;

    /**
     * Stores the three references as given; nothing is checked and no query runs until call().
     */
    public GroupPrefQuery(GroupPrefDao dao, RoomSQLiteQuery statement, int kind) {
        this.kind = kind;
        this.dao = dao;
        this.statement = statement;
    }

    /**
     * Runs when the object is garbage collected and releases the statement only for kinds 1 and 2,
     * whose call() branches leave it held; every other kind goes to Object.finalize() because its
     * call() branch releases the statement in its finally block.
     */
    @Override // java.lang.Object
    public void finalize() throws Throwable {
        switch (this.kind) {
            case 1:
                this.statement.release();
                break;
            case 2:
                this.statement.release();
                break;
            default:
                super.finalize();
                break;
        }
    }

    /**
     * Each branch queries, fills a list, and closes the cursor in finally, so the cursor is closed
     * on a normal return, on a missing column and on a read error alike.
     */
    @Override // java.util.concurrent.Callable
    public final Object call() {
        switch (this.kind) {
            case 0:
                // The false argument asks DBUtil not to copy the cursor into memory, and null
                // passes no cancellation signal.
                Cursor cursor = DBUtil.query(this.dao.__db, this.statement, false, null);
                try {
                    // Column positions are looked up by name once before the loop;
                    // getColumnIndexOrThrow throws IllegalArgumentException if the result lacks
                    // any of the six columns, and finally still closes the cursor.
                    int iColumnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursor, "profileId");
                    int iColumnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursor, "playlistId");
                    int iColumnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursor, "type");
                    int iColumnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(cursor, "categoryId");
                    int iColumnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(cursor, "hidden");
                    int iColumnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(cursor, "pinnedRank");
                    // Capacity comes from the row count; zero rows give an empty list, never null.
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // Arguments follow the constructor order: two longs, two strings, hidden
                        // stored as an integer and turned into a boolean by != 0 (0 gives false, 1
                        // or any other nonzero value gives true), then pinnedRank as an int.
                        arrayList.add(new GroupPrefEntity(cursor.getLong(iColumnIndexOrThrow4), cursor.getLong(iColumnIndexOrThrow5), cursor.getString(iColumnIndexOrThrow6), cursor.getString(iColumnIndexOrThrow7), cursor.getInt(iColumnIndexOrThrow8) != 0, cursor.getInt(iColumnIndexOrThrow9)));
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                    // Kind 0 gives the statement back here, so an instance of this kind is meant
                    // for a single call().
                    this.statement.release();
                }
            // Same mapping as kind 0, but finally only closes the cursor; the statement stays with
            // this object until finalize(), so call() can run it again.
            case 1:
                Cursor cursor2 = DBUtil.query(this.dao.__db, this.statement, false, null);
                try {
                    int iColumnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(cursor2, "profileId");
                    int iColumnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(cursor2, "playlistId");
                    int iColumnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(cursor2, "type");
                    int iColumnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(cursor2, "categoryId");
                    int iColumnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(cursor2, "hidden");
                    int iColumnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(cursor2, "pinnedRank");
                    ArrayList arrayList2 = new ArrayList(cursor2.getCount());
                    while (cursor2.moveToNext()) {
                        arrayList2.add(new GroupPrefEntity(cursor2.getLong(iColumnIndexOrThrow10), cursor2.getLong(iColumnIndexOrThrow11), cursor2.getString(iColumnIndexOrThrow12), cursor2.getString(iColumnIndexOrThrow13), cursor2.getInt(iColumnIndexOrThrow14) != 0, cursor2.getInt(iColumnIndexOrThrow15)));
                    }
                    return arrayList2;
                } finally {
                    cursor2.close();
                }
            // Identical to kind 1, including leaving the statement for finalize() to release.
            case 2:
                Cursor cursor3 = DBUtil.query(this.dao.__db, this.statement, false, null);
                try {
                    int iColumnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(cursor3, "profileId");
                    int iColumnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(cursor3, "playlistId");
                    int iColumnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(cursor3, "type");
                    int iColumnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(cursor3, "categoryId");
                    int iColumnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(cursor3, "hidden");
                    int iColumnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(cursor3, "pinnedRank");
                    ArrayList arrayList3 = new ArrayList(cursor3.getCount());
                    while (cursor3.moveToNext()) {
                        arrayList3.add(new GroupPrefEntity(cursor3.getLong(iColumnIndexOrThrow16), cursor3.getLong(iColumnIndexOrThrow17), cursor3.getString(iColumnIndexOrThrow18), cursor3.getString(iColumnIndexOrThrow19), cursor3.getInt(iColumnIndexOrThrow20) != 0, cursor3.getInt(iColumnIndexOrThrow21)));
                    }
                    return arrayList3;
                } finally {
                    cursor3.close();
                }
            // Reached by any kind other than 0, 1 and 2; it maps rows exactly as kind 0 does and
            // likewise releases the statement after closing the cursor.
            default:
                Cursor cursor4 = DBUtil.query(this.dao.__db, this.statement, false, null);
                try {
                    int iColumnIndexOrThrow22 = CursorUtil.getColumnIndexOrThrow(cursor4, "profileId");
                    int iColumnIndexOrThrow23 = CursorUtil.getColumnIndexOrThrow(cursor4, "playlistId");
                    int iColumnIndexOrThrow24 = CursorUtil.getColumnIndexOrThrow(cursor4, "type");
                    int iColumnIndexOrThrow25 = CursorUtil.getColumnIndexOrThrow(cursor4, "categoryId");
                    int iColumnIndexOrThrow26 = CursorUtil.getColumnIndexOrThrow(cursor4, "hidden");
                    int iColumnIndexOrThrow27 = CursorUtil.getColumnIndexOrThrow(cursor4, "pinnedRank");
                    ArrayList arrayList4 = new ArrayList(cursor4.getCount());
                    while (cursor4.moveToNext()) {
                        arrayList4.add(new GroupPrefEntity(cursor4.getLong(iColumnIndexOrThrow22), cursor4.getLong(iColumnIndexOrThrow23), cursor4.getString(iColumnIndexOrThrow24), cursor4.getString(iColumnIndexOrThrow25), cursor4.getInt(iColumnIndexOrThrow26) != 0, cursor4.getInt(iColumnIndexOrThrow27)));
                    }
                    return arrayList4;
                } finally {
                    cursor4.close();
                    this.statement.release();
                }
        }
    }
}
