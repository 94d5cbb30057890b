/*
 * Room adapter that either deletes or fully rewrites a playlists row from a PlaylistEntity,
 * matched by id; kind picks the statement and bind fills its placeholders in the same order as the
 * SQL.
 */
package app.data.query;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.brivetor.app.data.local.entity.PlaylistEntity;

public final class PlaylistDeleteUpdateAdapter extends EntityDeletionOrUpdateAdapter {
    // 0 deletes a playlist, any other value updates it
    public final int kind;

    public PlaylistDeleteUpdateAdapter(RoomDatabase roomDatabase, int kind) {
        super(roomDatabase);
        this.kind = kind;
    }

    @Override
    public final String createQuery() {
        switch (this.kind) {
            case 0:
                return "DELETE FROM `playlists` WHERE `id` = ?";
            default:
                // UPDATE OR ABORT makes a constraint conflict fail this statement and undo its own
                // change, rather than replacing other rows.
                return "UPDATE OR ABORT `playlists` SET `id` = ?,`displayName` = ?,`sourceType` = ?,`serverUrl` = ?,`username` = ?,`password` = ?,`m3uUrl` = ?,`lastSyncedAtMillis` = ?,`serverSourceId` = ? WHERE `id` = ?";
        }
    }

    /**
     * The entity argument must be a PlaylistEntity; the cast throws for any other type.
     */
    @Override
    public final void bind(SupportSQLiteStatement sqlStatement, Object entity) {
        switch (this.kind) {
            case 0:
                sqlStatement.bindLong(1, ((PlaylistEntity) entity).getId());
                return;
            default:
                PlaylistEntity playlistEntity = (PlaylistEntity) entity;
                // The id goes to position 1 for the SET and again to position 10 for the WHERE, so
                // the matched row keeps its id.
                sqlStatement.bindLong(1, playlistEntity.getId());
                // displayName and sourceType are bound without null checks, so the entity must
                // carry non-null values for both.
                sqlStatement.bindString(2, playlistEntity.getDisplayName());
                sqlStatement.bindString(3, playlistEntity.getSourceType());
                // Nullable text columns are written with bindNull when absent, so the column
                // stores SQL NULL.
                if (playlistEntity.getServerUrl() == null) {
                    sqlStatement.bindNull(4);
                } else {
                    sqlStatement.bindString(4, playlistEntity.getServerUrl());
                }
                if (playlistEntity.getUsername() == null) {
                    sqlStatement.bindNull(5);
                } else {
                    sqlStatement.bindString(5, playlistEntity.getUsername());
                }
                if (playlistEntity.getPassword() == null) {
                    sqlStatement.bindNull(6);
                } else {
                    sqlStatement.bindString(6, playlistEntity.getPassword());
                }
                if (playlistEntity.getM3uUrl() == null) {
                    sqlStatement.bindNull(7);
                } else {
                    sqlStatement.bindString(7, playlistEntity.getM3uUrl());
                }
                sqlStatement.bindLong(8, playlistEntity.getLastSyncedAtMillis());
                if (playlistEntity.getServerSourceId() == null) {
                    sqlStatement.bindNull(9);
                } else {
                    // serverSourceId is a boxed Long; a null becomes SQL NULL rather than 0.
                    sqlStatement.bindLong(9, playlistEntity.getServerSourceId().longValue());
                }
                sqlStatement.bindLong(10, playlistEntity.getId());
                return;
        }
    }
}
