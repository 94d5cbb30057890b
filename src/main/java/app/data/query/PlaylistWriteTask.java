/*
 * Writes one PlaylistEntity through the DAO's adapters inside a Room transaction. Kind 0 inserts
 * it and yields the new row id; any other kind hands it to the delete or update adapter and yields
 * Unit.
 */
package app.data.query;

import androidx.room.RoomDatabase;

import com.brivetor.app.data.local.IptvDatabase_Impl;
import com.brivetor.app.data.local.entity.PlaylistEntity;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class PlaylistWriteTask implements Callable {
    // 0 inserts the playlist, any other value passes it to the delete/update adapter
    public final int kind;
    public final PlaylistDao dao;
    public final PlaylistEntity entity;

    public PlaylistWriteTask(PlaylistDao playlistDao, PlaylistEntity playlistEntity, int kind) {
        this.kind = kind;
        this.dao = playlistDao;
        this.entity = playlistEntity;
    }

    @Override
    public final Object call() {
        Unit unit;
        switch (this.kind) {
            case 0: {
                RoomDatabase database = (IptvDatabase_Impl) this.dao.__db;
                // If the insert throws, setTransactionSuccessful is skipped and endTransaction
                // rolls the write back before the exception propagates.
                database.beginTransaction();
                Long rowId;
                try {
                    rowId = ((PlaylistInsertAdapter) this.dao.__insertAdapterOfPlaylistEntity).insertAndReturnId(this.entity);
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                // The boxed row id from insertAndReturnId is the task's result.
                return rowId;
            }
            default:
                PlaylistDao playlistDao = this.dao;
                PlaylistEntity playlistEntity = this.entity;
                RoomDatabase roomDatabase = (IptvDatabase_Impl) playlistDao.__db;
                roomDatabase.beginTransaction();
                try {
                    ((PlaylistDeleteUpdateAdapter) playlistDao.__updateAdapterOfPlaylistEntity).handle(playlistEntity);
                    // Reached only when handle returns; the count of affected rows it reports is
                    // dropped and Unit is returned instead.
                    roomDatabase.setTransactionSuccessful();
                    unit = Unit.INSTANCE;
                    return unit;
                } finally {
                    roomDatabase.endTransaction();
                }
        }
    }
}
