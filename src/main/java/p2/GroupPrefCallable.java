/*
 * Maps the rows of a group preference query into a list of GroupPrefEntity objects, running the
 * query against the database held by the GroupPrefDao. The kind chosen at construction decides who
 * frees the RoomSQLiteQuery. The default kind releases it at the end of its single call. Kinds 1
 * and 2 only close the cursor, so the same callable can be called again, and leave the release to
 * finalize. A default-kind callable therefore must not be called twice.
 */
package p2;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.brivetor.app.data.local.IptvDatabase_Impl;
import com.brivetor.app.data.local.entity.GroupPrefEntity;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class GroupPrefCallable implements Callable {
    public final RoomSQLiteQuery query;
    public final GroupPrefDao dao;
    /**
     * Any value other than 1 or 2 takes the default path in both call and finalize.
     */
    public final int kind;

    public GroupPrefCallable(final GroupPrefDao dao, final RoomSQLiteQuery query, final int kind) {
        this.kind = kind;
        this.dao = dao;
        this.query = query;
    }

    // Kinds 1 and 2 keep the query for repeated calls and release it here
    @Override
    public void finalize() throws Throwable {
        // For the default kind only Object's finalize runs, since that kind's query is released at
        // the end of call instead.
        switch (this.kind) {
            default: {
                super.finalize();
                return;
            }
            case 2:
            case 1: {
                this.query.release();
                return;
            }
        }
    }

    @Override
    public final Object call() {
        switch (this.kind) {
            default: {
                final RoomSQLiteQuery query = this.query;
                final Cursor cursor = DBUtil.query((IptvDatabase_Impl) this.dao.database, query, false, null);
                final ArrayList result;
                try {
                    // Columns are looked up by name once before the loop, so their order in the
                    // SELECT does not matter. A missing column makes getColumnIndexOrThrow throw
                    // IllegalArgumentException before any row is read, and the finally block still
                    // frees the cursor and the query.
                    final int profileIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "profileId");
                    final int playlistIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "playlistId");
                    final int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
                    final int categoryIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "categoryId");
                    final int hiddenIndex = CursorUtil.getColumnIndexOrThrow(cursor, "hidden");
                    final int pinnedRankIndex = CursorUtil.getColumnIndexOrThrow(cursor, "pinnedRank");
                    // Sized from the row count so the list need not grow while it fills.
                    result = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        final long profileId = cursor.getLong(profileIdIndex);
                        final long playlistId = cursor.getLong(playlistIdIndex);
                        final String type = cursor.getString(typeIndex);
                        final String categoryId = cursor.getString(categoryIdIndex);
                        // hidden is stored as an integer and any nonzero value reads as true, so 2
                        // gives true and only 0 gives false.
                        final boolean hidden = cursor.getInt(hiddenIndex) != 0;
                        final int pinnedRank = cursor.getInt(pinnedRankIndex);
                        result.add(new GroupPrefEntity(profileId, playlistId, type, categoryId, hidden, pinnedRank));
                    }
                }
                finally {
                    cursor.close();
                    // Releasing hands the query back to Room's shared pool, so this callable's
                    // query field must not be used again after this point.
                    query.release();
                }
                return result;
            }
            case 2: {
                final Cursor cursor = DBUtil.query((IptvDatabase_Impl) this.dao.database, this.query, false, null);
                final ArrayList result;
                try {
                    final int profileIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "profileId");
                    final int playlistIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "playlistId");
                    final int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
                    final int categoryIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "categoryId");
                    final int hiddenIndex = CursorUtil.getColumnIndexOrThrow(cursor, "hidden");
                    final int pinnedRankIndex = CursorUtil.getColumnIndexOrThrow(cursor, "pinnedRank");
                    result = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        final long profileId = cursor.getLong(profileIdIndex);
                        final long playlistId = cursor.getLong(playlistIdIndex);
                        final String type = cursor.getString(typeIndex);
                        final String categoryId = cursor.getString(categoryIdIndex);
                        final boolean hidden = cursor.getInt(hiddenIndex) != 0;
                        final int pinnedRank = cursor.getInt(pinnedRankIndex);
                        result.add(new GroupPrefEntity(profileId, playlistId, type, categoryId, hidden, pinnedRank));
                    }
                }
                finally {
                    // Only the cursor is closed, leaving the query bound and usable for the next
                    // call; finalize releases it later.
                    cursor.close();
                }
                return result;
            }
            case 1: {
                final Cursor cursor = DBUtil.query((IptvDatabase_Impl) this.dao.database, this.query, false, null);
                final ArrayList result;
                try {
                    final int profileIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "profileId");
                    final int playlistIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "playlistId");
                    final int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
                    final int categoryIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "categoryId");
                    final int hiddenIndex = CursorUtil.getColumnIndexOrThrow(cursor, "hidden");
                    final int pinnedRankIndex = CursorUtil.getColumnIndexOrThrow(cursor, "pinnedRank");
                    result = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        final long profileId = cursor.getLong(profileIdIndex);
                        final long playlistId = cursor.getLong(playlistIdIndex);
                        final String type = cursor.getString(typeIndex);
                        final String categoryId = cursor.getString(categoryIdIndex);
                        final boolean hidden = cursor.getInt(hiddenIndex) != 0;
                        final int pinnedRank = cursor.getInt(pinnedRankIndex);
                        result.add(new GroupPrefEntity(profileId, playlistId, type, categoryId, hidden, pinnedRank));
                    }
                }
                finally {
                    // Kind 1 maps rows exactly like kind 2 and likewise keeps its query open for
                    // repeated calls.
                    cursor.close();
                }
                return result;
            }
        }
    }
}
