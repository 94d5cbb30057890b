package app.data.query

import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import androidx.room.util.createCancellationSignal
import com.brivetor.app.data.local.IptvDatabase_Impl
import com.brivetor.app.data.local.entity.ChannelEntity
import java.util.concurrent.Callable

/** Data access for the channels table (key: id, playlistId). */
class ChannelDao(database: IptvDatabase_Impl) {
    @JvmField val __db: IptvDatabase_Impl = database
    @JvmField val __insertionAdapterOfChannelEntity = EntityInsertAdapter(database, 2)
    @JvmField val __preparedStmtOfUpdateEpgChannelId = SharedWriteStatement(database, 7)

    suspend fun insertChannels(channels: List<ChannelEntity>) {
        CoroutinesRoom.execute(__db, true) { __insertionAdapterOfChannelEntity.insert(channels) }
    }

    /** Sets a channel's EPG id by hand; epgManual = 1 keeps later syncs from replacing it. */
    suspend fun updateEpgChannelId(playlistId: Long, id: String, epgChannelId: String) {
        CoroutinesRoom.execute(__db, true) {
            val statement = __preparedStmtOfUpdateEpgChannelId.acquire()
            statement.bindString(1, epgChannelId)
            statement.bindLong(2, playlistId)
            statement.bindString(3, id)
            try {
                statement.executeUpdateDelete()
            } finally {
                __preparedStmtOfUpdateEpgChannelId.release(statement)
            }
        }
    }

    suspend fun getChannelIds(playlistId: Long): List<String> {
        val query = RoomSQLiteQuery.acquire("SELECT DISTINCT id FROM channels WHERE playlistId = ?", 1)
        query.bindLong(1, playlistId)
        val signal = createCancellationSignal()
        return CoroutinesRoom.execute(__db, false, signal, Callable {
            val cursor = androidx.room.util.query(__db, query, false, null)
            try {
                val list = ArrayList<String>(cursor.count)
                while (cursor.moveToNext()) {
                    list.add(cursor.getString(0))
                }
                list
            } finally {
                cursor.close()
                query.release()
            }
        })
    }

    suspend fun getEpgChannelIds(playlistId: Long): List<String> {
        val query = RoomSQLiteQuery.acquire(
            "SELECT DISTINCT epgChannelId FROM channels WHERE playlistId = ? AND epgChannelId IS NOT NULL", 1)
        query.bindLong(1, playlistId)
        val signal = createCancellationSignal()
        return CoroutinesRoom.execute(__db, false, signal, Callable {
            val cursor = androidx.room.util.query(__db, query, false, null)
            try {
                val list = ArrayList<String>(cursor.count)
                while (cursor.moveToNext()) {
                    list.add(cursor.getString(0))
                }
                list
            } finally {
                cursor.close()
                query.release()
            }
        })
    }

    suspend fun deleteByPlaylist(playlistId: Long) {
        CoroutinesRoom.execute(__db, true, Callable {
            val statement = __db.compileStatement("DELETE FROM channels WHERE playlistId = ?")
            statement.bindLong(1, playlistId)
            statement.executeUpdateDelete()
        })
    }
}
