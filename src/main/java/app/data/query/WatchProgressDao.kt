/*
 * Keeps playback positions for profiles. Writes run in writeInTransaction through the insert
 * adapter, the delete statement or, in markSynced, a statement compiled for that call. Reads bind
 * a pooled RoomSQLiteQuery and run it through WatchProgressQueryCallable, whose kind number sets
 * the result shape. getAllProgress is a flow that runs again after each watch_progress change,
 * while the other reads run once.
 */
package app.data.query

import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import androidx.room.util.appendPlaceholders
import androidx.room.util.createCancellationSignal
import com.brivetor.app.data.local.IptvDatabase_Impl
import com.brivetor.app.data.local.entity.WatchProgressEntity
import kotlinx.coroutines.flow.Flow

/**
 * Data access for playback positions (watch_progress, keyed by contentKey). Reads run through
 * WatchProgressQueryCallable.
 */
@Suppress("UNCHECKED_CAST")
class WatchProgressDao(database: IptvDatabase_Impl) {
    @JvmField val db: IptvDatabase_Impl = database
    @JvmField val __insertionAdapterOfWatchProgressEntity = EntityInsertAdapter(database, 17)
    @JvmField val __preparedStmtOfDelete = MaintenanceStatement(database, 21)

    suspend fun upsert(progress: WatchProgressEntity) {
        writeInTransaction(db) { __insertionAdapterOfWatchProgressEntity.insert(progress) }
    }

    suspend fun upsertAll(progress: List<WatchProgressEntity>) {
        writeInTransaction(db) { __insertionAdapterOfWatchProgressEntity.insert(progress) }
    }

    suspend fun markSynced(contentKeys: List<String>) {
        writeInTransaction(db) {
            // The IN list gets one placeholder per key, so three keys give IN (?, ?, ?), bound at
            // indexes 1 to 3.
            val sql = StringBuilder("UPDATE watch_progress SET syncedToServer = 1 WHERE contentKey IN (")
            appendPlaceholders(sql, contentKeys.size)
            sql.append(")")
            // The SQL text depends on the number of keys, so it is compiled here rather than taken
            // from a shared statement, and use closes it after the update.
            val statement = db.compileStatement(sql.toString())
            contentKeys.forEachIndexed { index, key -> statement.bindString(index + 1, key) }
            statement.use { it.executeUpdateDelete() }
        }
    }

    suspend fun delete(contentKey: String) {
        writeInTransaction(db) {
            // The shared statement is handed back in finally even when the delete throws.
            val statement = __preparedStmtOfDelete.acquire()
            statement.bindString(1, contentKey)
            try {
                statement.executeUpdateDelete()
            } finally {
                __preparedStmtOfDelete.release(statement)
            }
        }
    }

    /** Every entry of the profile; the flow runs the query again whenever watch_progress changes. */
    fun getAllProgress(profileId: Long): Flow<List<WatchProgressEntity>> {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM watch_progress WHERE profileId = ?", 1)
        query.bindLong(1, profileId)
        // Kind 4 keeps the query across runs of the flow, so the profile id bound above applies to
        // every run.
        return CoroutinesRoom.createFlow(db, false, arrayOf("watch_progress"), WatchProgressQueryCallable(this, query, 4))
            as Flow<List<WatchProgressEntity>>
    }

    suspend fun findByContentKey(contentKey: String): WatchProgressEntity? {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM watch_progress WHERE contentKey = ?", 1)
        query.bindString(1, contentKey)
        // Kind 3 returns the first row or null and releases the query after this single run.
        return CoroutinesRoom.execute(db, false, createCancellationSignal(), WatchProgressQueryCallable(this, query, 3))
            as WatchProgressEntity?
    }

    /**
     * The newest entry of the profile for the same title, matched by TMDB or IMDb id, and for the
     * same season and episode (both null for a movie).
     */
    suspend fun findLatestProgress(profileId: Long, tmdbId: Int?, imdbId: String?, seasonNumber: Int?, episodeNumber: Int?): WatchProgressEntity? {
        // IS treats NULL as equal to NULL, so null season and episode match only rows where both
        // are null. The id test uses =, which never matches NULL, so with a null tmdbId only the
        // imdbId branch can match, and with both ids null no row is returned.
        val query = RoomSQLiteQuery.acquire(
            "SELECT * FROM watch_progress WHERE profileId = ? AND ((tmdbId IS NOT NULL AND tmdbId = ?) OR (imdbId IS NOT NULL AND imdbId = ?)) " +
                "AND seasonNumber IS ? AND episodeNumber IS ? ORDER BY updatedAtMillis DESC LIMIT 1", 5)
        query.bindLong(1, profileId)
        if (tmdbId == null) query.bindNull(2) else query.bindLong(2, tmdbId.toLong())
        if (imdbId == null) query.bindNull(3) else query.bindString(3, imdbId)
        if (seasonNumber == null) query.bindNull(4) else query.bindLong(4, seasonNumber.toLong())
        if (episodeNumber == null) query.bindNull(5) else query.bindLong(5, episodeNumber.toLong())
        // Kind 8 returns the newest row by updatedAtMillis, the only one LIMIT 1 lets through, or
        // null.
        return CoroutinesRoom.execute(db, false, createCancellationSignal(), WatchProgressQueryCallable(this, query, 8))
            as WatchProgressEntity?
    }

    /** Rows changed locally and not yet sent to the server. */
    suspend fun getUnsynced(): List<WatchProgressEntity> {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM watch_progress WHERE syncedToServer = 0", 0)
        // Kind 12 takes the entity-list branch and releases the query after one run.
        return CoroutinesRoom.execute(db, false, createCancellationSignal(), WatchProgressQueryCallable(this, query, 12))
            as List<WatchProgressEntity>
    }
}
