package app.data.query

import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import androidx.room.util.createCancellationSignal
import androidx.room.util.getColumnIndexOrThrow
import com.brivetor.app.data.local.IptvDatabase_Impl
import com.brivetor.app.data.local.entity.MovieEntity
import java.util.concurrent.Callable

/** Data access for the VOD movies table (key: id, playlistId). */
class MovieDao(database: IptvDatabase_Impl) {
    @JvmField val __db: IptvDatabase_Impl = database
    @JvmField val __insertionAdapterOfMovieEntity = EntityInsertAdapter(database, 9)
    @JvmField val __preparedStmtOfClearAll = SharedWriteStatement(database, 25)

    suspend fun insertAll(movies: List<MovieEntity>) {
        CoroutinesRoom.execute(__db, true) { __insertionAdapterOfMovieEntity.insert(movies) }
    }

    suspend fun clearAll(playlistId: Long) {
        CoroutinesRoom.execute(__db, true) {
            val statement = __preparedStmtOfClearAll.acquire()
            statement.bindLong(1, playlistId)
            try {
                statement.executeUpdateDelete()
            } finally {
                __preparedStmtOfClearAll.release(statement)
            }
        }
    }

    suspend fun getMovieById(playlistId: Long, id: String): MovieEntity? {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM movies WHERE playlistId = ? AND id = ? LIMIT 1", 2)
        query.bindLong(1, playlistId)
        query.bindString(2, id)
        val signal = createCancellationSignal()
        return CoroutinesRoom.execute(__db, false, signal, Callable {
            val cursor = androidx.room.util.query(__db, query, false, null)
            try {
                if (!cursor.moveToFirst()) return@Callable null
                val nullable = { column: String ->
                    val index = getColumnIndexOrThrow(cursor, column)
                    if (cursor.isNull(index)) null else cursor.getString(index)
                }
                MovieEntity(cursor.getString(getColumnIndexOrThrow(cursor, "id")),
                    cursor.getLong(getColumnIndexOrThrow(cursor, "playlistId")),
                    cursor.getString(getColumnIndexOrThrow(cursor, "name")), nullable("posterUrl"),
                    nullable("categoryId"), cursor.getString(getColumnIndexOrThrow(cursor, "streamUrl")),
                    cursor.getFloat(getColumnIndexOrThrow(cursor, "rating")), nullable("plot"), nullable("genre"),
                    nullable("releaseDate"), cursor.getLong(getColumnIndexOrThrow(cursor, "addedAtMillis")))
            } finally {
                cursor.close()
                query.release()
            }
        })
    }
}
