/*
 * Runs a prepared Room query on the playlists table and maps its rows to PlaylistEntity objects.
 * Kind 0 returns only the first row; any other kind returns the full list. Both paths look up
 * column indexes by name once and read nullable columns through isNull checks. Both close the
 * cursor and release the query in a finally block, so one task instance serves a single call.
 */
package app.data.query;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.brivetor.app.data.local.entity.PlaylistEntity;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class PlaylistQueryTask implements Callable<Object> {
    // 0 reads a single playlist, any other value reads the whole list
    public final int kind;
    public final PlaylistDao dao;
    /**
     * Owned by this task: it is released after the read and must not be used again afterwards.
     */
    public final RoomSQLiteQuery query;

    public PlaylistQueryTask(PlaylistDao playlistDao, RoomSQLiteQuery roomSQLiteQuery, int kind) {
        this.kind = kind;
        this.dao = playlistDao;
        this.query = roomSQLiteQuery;
    }

    @Override
    public final Object call() {
        switch (this.kind) {
            case 0: {
                Cursor cursor = DBUtil.query(this.dao.database, this.query, false, null);
                PlaylistEntity playlistEntity = null;
                try {
                    // getColumnIndexOrThrow throws if a column is absent from the result, so a
                    // query that omits any of these nine columns fails before any row is read.
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int displayNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "displayName");
                    int sourceTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sourceType");
                    int serverUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "serverUrl");
                    int usernameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "username");
                    int passwordIndex = CursorUtil.getColumnIndexOrThrow(cursor, "password");
                    int m3uUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "m3uUrl");
                    int lastSyncedAtMillisIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lastSyncedAtMillis");
                    int serverSourceIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "serverSourceId");
                    // Only the first row is mapped; an empty result leaves playlistEntity null,
                    // and that null is what the task returns.
                    if (cursor.moveToFirst()) {
                        long id = cursor.getLong(idIndex);
                        String displayName = cursor.getString(displayNameIndex);
                        String sourceType = cursor.getString(sourceTypeIndex);
                        String serverUrl = cursor.isNull(serverUrlIndex) ? null : cursor.getString(serverUrlIndex);
                        String username = cursor.isNull(usernameIndex) ? null : cursor.getString(usernameIndex);
                        String password = cursor.isNull(passwordIndex) ? null : cursor.getString(passwordIndex);
                        String m3uUrl = cursor.isNull(m3uUrlIndex) ? null : cursor.getString(m3uUrlIndex);
                        long lastSyncedAtMillis = cursor.getLong(lastSyncedAtMillisIndex);
                        // serverSourceId stays a boxed Long, so a NULL column stays null instead
                        // of becoming 0.
                        Long serverSourceId = null;
                        if (!cursor.isNull(serverSourceIdIndex)) {
                            serverSourceId = Long.valueOf(cursor.getLong(serverSourceIdIndex));
                        }
                        playlistEntity = new PlaylistEntity(id, displayName, sourceType, serverUrl, username, password, m3uUrl, lastSyncedAtMillis, serverSourceId);
                    }
                } finally {
                    // Closing and releasing in finally frees the cursor and hands the query back
                    // to Room's pool even when mapping throws.
                    cursor.close();
                    this.query.release();
                }
                return playlistEntity;
            }
            default: {
                Cursor cursor = DBUtil.query(this.dao.database, this.query, false, null);
                ArrayList arrayList;
                try {
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int displayNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "displayName");
                    int sourceTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sourceType");
                    int serverUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "serverUrl");
                    int usernameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "username");
                    int passwordIndex = CursorUtil.getColumnIndexOrThrow(cursor, "password");
                    int m3uUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "m3uUrl");
                    int lastSyncedAtMillisIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lastSyncedAtMillis");
                    int serverSourceIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "serverSourceId");
                    // The list is presized to the row count; an empty result yields an empty list,
                    // never null.
                    arrayList = new ArrayList(cursor.getCount());
                    // The cursor starts before the first row, so each row is visited once, in
                    // query order.
                    while (cursor.moveToNext()) {
                        long id = cursor.getLong(idIndex);
                        String displayName = cursor.getString(displayNameIndex);
                        String sourceType = cursor.getString(sourceTypeIndex);
                        String serverUrl = cursor.isNull(serverUrlIndex) ? null : cursor.getString(serverUrlIndex);
                        String username = cursor.isNull(usernameIndex) ? null : cursor.getString(usernameIndex);
                        String password = cursor.isNull(passwordIndex) ? null : cursor.getString(passwordIndex);
                        String m3uUrl = cursor.isNull(m3uUrlIndex) ? null : cursor.getString(m3uUrlIndex);
                        long lastSyncedAtMillis = cursor.getLong(lastSyncedAtMillisIndex);
                        // The last argument applies the same NULL-to-null rule inline as the
                        // single-row path.
                        arrayList.add(new PlaylistEntity(id, displayName, sourceType, serverUrl, username, password, m3uUrl, lastSyncedAtMillis, cursor.isNull(serverSourceIdIndex) ? null : Long.valueOf(cursor.getLong(serverSourceIdIndex))));
                    }
                } finally {
                    cursor.close();
                    this.query.release();
                }
                return arrayList;
            }
        }
    }
}
