/*
 * Reads the program airing now and the following one for a channel using two raw Room queries
 * against epg_programs. Both queries use the same timestamp, so the pair is consistent. Each
 * result is converted to EpgProgram, and either side may be null when no row matches.
 */
package app.sync2

import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import androidx.room.util.DBUtil
import app.catalog.EpgProgram
import app.data.query.ProgramQueryCallable
import com.brivetor.app.data.local.IptvDatabase_Impl
import com.brivetor.app.data.local.entity.EpgProgramEntity

/** Fetches current and next EPG programs for a single channel. */
class CurrentAndNextEpgQuery(private val repository: EpgSyncManager, private val channelId: String) {
    suspend operator fun invoke(): Pair<EpgProgram?, EpgProgram?> {
        // Captured once so both queries compare against the same instant.
        val now = System.currentTimeMillis()

        val currentDao = repository.programDao
        // Matches the half-open interval start <= now < end; e.g. now=1000 skips 900–1000 but
        // matches 1000–1100. LIMIT 1 keeps one row if intervals overlap.
        val currentQuery = RoomSQLiteQuery.acquire(
            "SELECT * FROM epg_programs WHERE channelId = ? AND startTimeMillis <= ? AND endTimeMillis > ? LIMIT 1",
            3
        )
        currentQuery.bindString(1, channelId)
        currentQuery.bindLong(2, now)
        currentQuery.bindLong(3, now)
        val currentSignal = DBUtil.createCancellationSignal()
        val currentEntity = CoroutinesRoom.execute(
            currentDao.__db as IptvDatabase_Impl,
            false,
            currentSignal,
            ProgramQueryCallable(currentDao, currentQuery, 7)
        ) as EpgProgramEntity?
        val current = currentEntity?.toEpgProgram()

        val nextDao = repository.programDao
        // Uses a strict start > now, so a program starting exactly now counts only as current,
        // never as next. The earliest later start wins.
        val nextQuery = RoomSQLiteQuery.acquire(
            "SELECT * FROM epg_programs WHERE channelId = ? AND startTimeMillis > ? ORDER BY startTimeMillis ASC LIMIT 1",
            2
        )
        nextQuery.bindString(1, channelId)
        nextQuery.bindLong(2, now)
        val nextSignal = DBUtil.createCancellationSignal()
        val nextEntity = CoroutinesRoom.execute(
            nextDao.__db as IptvDatabase_Impl,
            false,
            nextSignal,
            ProgramQueryCallable(nextDao, nextQuery, 8)
        ) as EpgProgramEntity?
        val next = nextEntity?.toEpgProgram()

        return Pair(current, next)
    }
}
