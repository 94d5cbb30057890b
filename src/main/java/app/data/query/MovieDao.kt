/*
 * Reads and writes the movies table of one database. Writes run through writeInTransaction, using
 * the insert adapter or the delete statement that is built once per DAO. Reads bind their
 * arguments into a RoomSQLiteQuery taken from Room's pool and pass it, with a cancellation signal,
 * to CoroutinesRoom.execute, where a MovieQueryTask maps the rows.
 */
package app.data.query

import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import androidx.room.util.createCancellationSignal
import com.brivetor.app.data.local.IptvDatabase_Impl
import com.brivetor.app.data.local.entity.MovieEntity

/** Data access for the VOD movies table (key: id, playlistId). */
class MovieDao(database: IptvDatabase_Impl) {
    @JvmField val __db: IptvDatabase_Impl = database
    @JvmField val __insertionAdapterOfMovieEntity = EntityInsertAdapter(database, 9)
    @JvmField val __preparedStmtOfClearAll = SharedWriteStatement(database, 25)

    suspend fun insertAll(movies: List<MovieEntity>) {
        writeInTransaction(__db) { __insertionAdapterOfMovieEntity.insert(movies) }
    }

    suspend fun clearAll(playlistId: Long) {
        writeInTransaction(__db) {
            // The statement is bound to the playlist and handed back in finally, so it returns for
            // reuse even when the delete throws.
            val statement = __preparedStmtOfClearAll.acquire()
            statement.bindLong(1, playlistId)
            try {
                statement.executeUpdateDelete()
            } finally {
                __preparedStmtOfClearAll.release(statement)
            }
        }
    }

    /** Up to [limit] movies of the playlist whose name holds [text], by name. */
    @Suppress("UNCHECKED_CAST")
    suspend fun search(playlistId: Long, text: String, limit: Int): List<MovieEntity> {
        // The bound text is wrapped in % on both sides, so "star" becomes %star% and matches
        // anywhere in the name. At most limit rows come back, sorted by name.
        val query = RoomSQLiteQuery.acquire("SELECT * FROM movies WHERE playlistId = ? AND name LIKE '%' || ? || '%' ORDER BY name LIMIT ?", 3)
        query.bindLong(1, playlistId)
        query.bindString(2, text)
        query.bindLong(3, limit.toLong())
        return CoroutinesRoom.execute(__db, false, createCancellationSignal(), MovieQueryTask(this, query, 0)) as List<MovieEntity>
    }

    suspend fun getMovieById(playlistId: Long, id: String): MovieEntity? {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM movies WHERE playlistId = ? AND id = ? LIMIT 1", 2)
        query.bindLong(1, playlistId)
        query.bindString(2, id)
        val signal = createCancellationSignal()
        // Kind 7 returns one MovieEntity or null.
        return CoroutinesRoom.execute(__db, false, signal, MovieQueryTask(this, query, 7)) as MovieEntity?
    }
}
