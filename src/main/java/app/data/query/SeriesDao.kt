package app.data.query

import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import androidx.room.util.createCancellationSignal
import com.brivetor.app.data.local.IptvDatabase_Impl
import com.brivetor.app.data.local.entity.SeriesEntity

/**
 * Data access for the series table. Reads run through IptvQueryCallable, which maps the rows; the
 * insert adapter and the delete statement are created once here and share this database.
 */
class SeriesDao(database: IptvDatabase_Impl) {
    @JvmField val database: IptvDatabase_Impl = database
    @JvmField val __insertionAdapterOfSeriesEntity = EntityInsertAdapter(database, 14)
    @JvmField val __preparedStmtOfDeleteByPlaylist = MaintenanceStatement(database, 17)

    suspend fun insertAll(series: List<SeriesEntity>) {
        writeInTransaction(database) { __insertionAdapterOfSeriesEntity.insert(series) }
    }

    /** Series of one playlist by name; type 6 releases the query after its single run. */
    @Suppress("UNCHECKED_CAST")
    suspend fun getAll(playlistId: Long): List<SeriesEntity> {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM series WHERE playlistId = ? ORDER BY name ASC", 1)
        query.bindLong(1, playlistId)
        val signal = createCancellationSignal()
        return CoroutinesRoom.execute(database, false, signal, IptvQueryCallable(this, query, 6)) as List<SeriesEntity>
    }

    /** Series of one playlist whose name holds [text], by name, at most [limit]. */
    @Suppress("UNCHECKED_CAST")
    suspend fun searchByName(playlistId: Long, text: String, limit: Int): List<SeriesEntity> {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM series WHERE playlistId = ? AND name LIKE '%' || ? || '%' ORDER BY name ASC LIMIT ?", 3)
        query.bindLong(1, playlistId)
        query.bindString(2, text)
        query.bindLong(3, limit.toLong())
        val signal = createCancellationSignal()
        return CoroutinesRoom.execute(database, false, signal, IptvQueryCallable(this, query, 6)) as List<SeriesEntity>
    }

    suspend fun getSeriesById(playlistId: Long, id: String): SeriesEntity? {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM series WHERE playlistId = ? AND id = ? LIMIT 1", 2)
        query.bindLong(1, playlistId)
        query.bindString(2, id)
        val signal = createCancellationSignal()
        return CoroutinesRoom.execute(database, false, signal, IptvQueryCallable(this, query, 3)) as SeriesEntity?
    }

    suspend fun clearAll(playlistId: Long) {
        writeInTransaction(database) {
            val statement = __preparedStmtOfDeleteByPlaylist.acquire()
            statement.bindLong(1, playlistId)
            try {
                statement.executeUpdateDelete()
            } finally {
                __preparedStmtOfDeleteByPlaylist.release(statement)
            }
        }
    }
}
