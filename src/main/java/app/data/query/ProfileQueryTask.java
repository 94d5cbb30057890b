/*
 * Runs a prepared Room query against profile rows and maps each row into a ProfileEntity. Kinds 0
 * and 1 return a list, and any other kind returns the first row or null. Kind 0 keeps its query
 * after each call, so the same task can be called again, and gives the query back only when the
 * object is finalized. The other kinds release the query right after one read. Every path closes
 * its cursor in finally, whatever happens during mapping.
 */
package app.data.query;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.brivetor.app.data.local.entity.ProfileEntity;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class ProfileQueryTask implements Callable {
    // 0 and 1 read a list of profiles, any other value reads a single profile
    public final int kind;
    public final ProfileDao dao;
    public final RoomSQLiteQuery query;

    public ProfileQueryTask(ProfileDao profileDao, RoomSQLiteQuery roomSQLiteQuery, int kind) {
        this.kind = kind;
        this.dao = profileDao;
        this.query = roomSQLiteQuery;
    }

    @Override
    public final Object call() {
        switch (this.kind) {
            case 0: {
                // The query stays alive for repeated reads and is released in finalize()
                Cursor cursor = DBUtil.query(this.dao.__db, this.query, false, null);
                try {
                    // Column indexes are resolved by name once per call; a missing column throws
                    // before any row is mapped.
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int avatarKeyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "avatarKey");
                    int avatarUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "avatarUrl");
                    int kindIndex = CursorUtil.getColumnIndexOrThrow(cursor, "kind");
                    int positionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "position");
                    int createdAtMillisIndex = CursorUtil.getColumnIndexOrThrow(cursor, "createdAtMillis");
                    // Presized to the row count; no rows gives an empty list.
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // Constructor order is id, name, avatarKey, avatarUrl, kind, position,
                        // createdAtMillis. avatarUrl is the only column read with a NULL check,
                        // and position is read as an int.
                        arrayList.add(new ProfileEntity(cursor.getLong(idIndex), cursor.getString(nameIndex), cursor.getString(avatarKeyIndex), cursor.isNull(avatarUrlIndex) ? null : cursor.getString(avatarUrlIndex), cursor.getString(kindIndex), cursor.getInt(positionIndex), cursor.getLong(createdAtMillisIndex)));
                    }
                    // Returning inside the try still runs the finally, so the cursor closes while
                    // the query stays usable.
                    return arrayList;
                } finally {
                    cursor.close();
                }
            }
            case 1: {
                Cursor cursor = DBUtil.query(this.dao.__db, this.query, false, null);
                try {
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int avatarKeyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "avatarKey");
                    int avatarUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "avatarUrl");
                    int kindIndex = CursorUtil.getColumnIndexOrThrow(cursor, "kind");
                    int positionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "position");
                    int createdAtMillisIndex = CursorUtil.getColumnIndexOrThrow(cursor, "createdAtMillis");
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        arrayList.add(new ProfileEntity(cursor.getLong(idIndex), cursor.getString(nameIndex), cursor.getString(avatarKeyIndex), cursor.isNull(avatarUrlIndex) ? null : cursor.getString(avatarUrlIndex), cursor.getString(kindIndex), cursor.getInt(positionIndex), cursor.getLong(createdAtMillisIndex)));
                    }
                    // Same mapping as kind 0, but this path releases the query in finally, so the
                    // task serves one call only.
                    return arrayList;
                } finally {
                    cursor.close();
                    this.query.release();
                }
            }
            default: {
                Cursor cursor = DBUtil.query(this.dao.__db, this.query, false, null);
                try {
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int avatarKeyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "avatarKey");
                    int avatarUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "avatarUrl");
                    int kindIndex = CursorUtil.getColumnIndexOrThrow(cursor, "kind");
                    int positionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "position");
                    int createdAtMillisIndex = CursorUtil.getColumnIndexOrThrow(cursor, "createdAtMillis");
                    ProfileEntity profileEntity = null;
                    // Only the first row is read; an empty result returns null.
                    if (cursor.moveToFirst()) {
                        profileEntity = new ProfileEntity(cursor.getLong(idIndex), cursor.getString(nameIndex), cursor.getString(avatarKeyIndex), cursor.isNull(avatarUrlIndex) ? null : cursor.getString(avatarUrlIndex), cursor.getString(kindIndex), cursor.getInt(positionIndex), cursor.getLong(createdAtMillisIndex));
                    }
                    return profileEntity;
                } finally {
                    cursor.close();
                    this.query.release();
                }
            }
        }
    }

    /**
     * Releases the query only for kind 0, the one path that leaves it open after reading; the
     * other kinds release it inside call and defer to the default finalize. When this runs is up
     * to the garbage collector, so a kind 0 query stays held until then.
     */
    @Override
    public void finalize() throws Throwable {
        switch (this.kind) {
            case 0:
                this.query.release();
                return;
            default:
                super.finalize();
                return;
        }
    }
}
