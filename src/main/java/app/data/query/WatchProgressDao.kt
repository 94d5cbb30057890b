package app.data.query

import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import androidx.room.util.createCancellationSignal
import androidx.room.util.getColumnIndexOrThrow
import com.brivetor.app.data.local.IptvDatabase_Impl
import com.brivetor.app.data.local.entity.WatchProgressEntity
import java.util.concurrent.Callable

/** Data access for playback positions (watch_progress, keyed by contentKey). */
class WatchProgressDao(database: IptvDatabase_Impl) {
    @JvmField val __db: IptvDatabase_Impl = database
    @JvmField val __insertionAdapterOfWatchProgressEntity = EntityInsertAdapter(database, 17)
    @JvmField val __preparedStmtOfDelete = MaintenanceStatement(database, 21)

    suspend fun upsert(progress: WatchProgressEntity) {
        CoroutinesRoom.execute(__db, true) { __insertionAdapterOfWatchProgressEntity.insert(progress) }
    }

    suspend fun delete(contentKey: String) {
        CoroutinesRoom.execute(__db, true) {
            val statement = __preparedStmtOfDelete.acquire()
            statement.bindString(1, contentKey)
            try {
                statement.executeUpdateDelete()
            } finally {
                __preparedStmtOfDelete.release(statement)
            }
        }
    }

    /** Rows changed locally and not yet sent to the server. */
    suspend fun getUnsynced(): List<WatchProgressEntity> {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM watch_progress WHERE syncedToServer = 0", 0)
        val signal = createCancellationSignal()
        return CoroutinesRoom.execute(__db, false, signal, Callable {
            val cursor = androidx.room.util.query(__db, query, false, null)
            try {
                val index = { column: String -> getColumnIndexOrThrow(cursor, column) }
                val string = { column: String -> if (cursor.isNull(index(column))) null else cursor.getString(index(column)) }
                val int = { column: String -> if (cursor.isNull(index(column))) null else cursor.getInt(index(column)) }
                val list = ArrayList<WatchProgressEntity>(cursor.count)
                while (cursor.moveToNext()) {
                    list.add(WatchProgressEntity(cursor.getString(index("contentKey")), cursor.getLong(index("profileId")),
                        cursor.getLong(index("playlistId")), cursor.getString(index("contentType")),
                        cursor.getString(index("contentId")), cursor.getString(index("title")), string("posterUrl"),
                        cursor.getLong(index("positionMs")), cursor.getLong(index("durationMs")), int("tmdbId"),
                        string("imdbId"), string("audioLanguage"), string("audioLabel"), string("subtitleLanguage"),
                        string("subtitleLabel"), int("subtitlesOff")?.let { it != 0 }, string("seriesId"),
                        int("seasonNumber"), int("episodeNumber"), cursor.getLong(index("updatedAtMillis")),
                        cursor.getInt(index("syncedToServer")) != 0))
                }
                list
            } finally {
                cursor.close()
                query.release()
            }
        })
    }
}
