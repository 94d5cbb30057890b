/*
 * Stores and reads cached metadata rows in tmdb_cache. Inserts and the delete-all statement run
 * inside writeInTransaction. getByKey instead hands CoroutinesRoom.execute an inline Callable that
 * maps the first matching row by itself.
 */
package app.data.query

import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import androidx.room.util.createCancellationSignal
import androidx.room.util.getColumnIndexOrThrow
import com.brivetor.app.data.local.IptvDatabase_Impl
import com.brivetor.app.data.local.entity.TmdbCacheEntity
import java.util.concurrent.Callable

/** Data access for cached TMDB metadata, keyed by the caller's lookup key. */
class TmdbCacheDao(database: IptvDatabase_Impl) {
    @JvmField val __db: IptvDatabase_Impl = database
    @JvmField val __insertionAdapterOfTmdbCacheEntity = EntityInsertAdapter(database, 16)
    @JvmField val __preparedStmtOfClearAll = MaintenanceStatement(database, 19)

    suspend fun insert(entry: TmdbCacheEntity) {
        writeInTransaction(__db) { __insertionAdapterOfTmdbCacheEntity.insert(entry) }
    }

    suspend fun clearAll() {
        writeInTransaction(__db) {
            // No argument is bound here, and the shared statement is handed back in finally even
            // if the delete fails.
            val statement = __preparedStmtOfClearAll.acquire()
            try {
                statement.executeUpdateDelete()
            } finally {
                __preparedStmtOfClearAll.release(statement)
            }
        }
    }

    suspend fun getByKey(key: String): TmdbCacheEntity? {
        // The backticks quote the column name, so SQL does not read it as the keyword KEY.
        val query = RoomSQLiteQuery.acquire("SELECT * FROM tmdb_cache WHERE `key` = ?", 1)
        query.bindString(1, key)
        val signal = createCancellationSignal()
        return CoroutinesRoom.execute(__db, false, signal, Callable {
            val cursor = androidx.room.util.query(__db, query, false, null)
            try {
                // When no row matches, the result is null, and the finally block still closes the
                // cursor and releases this one-shot query.
                if (!cursor.moveToFirst()) return@Callable null
                val index = { column: String -> getColumnIndexOrThrow(cursor, column) }
                // Columns are looked up by name, and SQL NULL maps to Kotlin null. Rating is read
                // as a Float only when it is present.
                val nullable = { column: String -> if (cursor.isNull(index(column))) null else cursor.getString(index(column)) }
                TmdbCacheEntity(cursor.getString(index("key")), nullable("posterUrl"), nullable("backdropUrl"),
                    nullable("overview"), if (cursor.isNull(index("rating"))) null else cursor.getFloat(index("rating")),
                    nullable("releaseYear"), nullable("genre"), nullable("title"), cursor.getLong(index("cachedAtMillis")))
            } finally {
                cursor.close()
                query.release()
            }
        })
    }
}
