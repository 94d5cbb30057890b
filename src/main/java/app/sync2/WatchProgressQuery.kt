/*
 * Streams live results of watch_progress queries for one profile into a collector through Room.
 * The variant picks the SQL text and a case index, then collectQuery binds the profile id, wraps
 * the query in a callable and forwards a Room flow that watches the watch_progress table, so
 * results are emitted again when that table changes.
 */
package app.sync2

import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import app.data.query.WatchProgressQueryCallable
import com.brivetor.app.data.local.IptvDatabase_Impl
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal class WatchProgressQuery(
    private val variant: Int,
    private val repository: WatchProgressRepository,
) : suspend (FlowCollector<Any?>, Long) -> Unit {
  // Each variant streams a different watch_progress query for the given profile.
  override suspend fun invoke(collector: FlowCollector<Any?>, profileId: Long) {
            when (this.variant) {
                // Finished episodes: with durationMs 3,600,000, a positionMs of 3,240,000 or more
                // qualifies; durationMs > 0 excludes unknown lengths.
                0 -> collector.collectQuery(profileId, "SELECT * FROM watch_progress WHERE profileId = ? AND seasonNumber IS NOT NULL AND episodeNumber IS NOT NULL AND durationMs > 0 AND positionMs >= durationMs * 0.9", 7)
                // In progress: started, and either of unknown duration (0) or below 90%, newest 30
                // first.
                1 -> collector.collectQuery(profileId, "SELECT * FROM watch_progress WHERE profileId = ? AND positionMs > 0 AND (durationMs = 0 OR positionMs < durationMs * 0.90) ORDER BY updatedAtMillis DESC LIMIT 30", 0)
                2 -> collector.collectQuery(profileId, "SELECT * FROM watch_progress WHERE profileId = ? AND seasonNumber IS NULL AND positionMs > 0 ORDER BY updatedAtMillis DESC LIMIT 60", 1)
                3 -> collector.collectQuery(profileId, "SELECT * FROM watch_progress WHERE profileId = ? AND seasonNumber IS NOT NULL AND positionMs > 0 ORDER BY updatedAtMillis DESC", 2)
                else -> collector.collectQuery(profileId, "SELECT DISTINCT title FROM watch_progress WHERE profileId = ? AND seasonNumber IS NULL AND durationMs > 0 AND positionMs >= durationMs * 0.9", 6)
            }
        }

  private suspend fun FlowCollector<Any?>.collectQuery(profileId: Long, sql: String, caseIndex: Int) {
            val dao = this@WatchProgressQuery.repository.database
            // The query declares one argument, matching the single profileId placeholder bound
            // next.
            val query = RoomSQLiteQuery.acquire(sql, 1)
            query.bindLong(1, profileId)
            val tables = arrayOf("watch_progress")
            val block = WatchProgressQueryCallable(dao, query, caseIndex)
            // The false flag marks the flow as not running inside a transaction.
            val flow = CoroutinesRoom.createFlow(dao.db as IptvDatabase_Impl, false, tables, block)
            emitAll(flow)
        }
}
