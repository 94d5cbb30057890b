/*
 * Loads a channel's stored EPG programs through Room, ordered by start time ascending, and maps
 * each entity to a Program.
 */
package app.sync2

import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import androidx.room.util.DBUtil
import app.data.query.ProgramQueryCallable
import com.brivetor.app.data.local.entity.EpgProgramEntity

suspend fun ChannelEpgLoader(database: EpgRepository, channelId: String): List<Program> {
    val dao = database.dao
    // The second argument is the bind-argument count and must match the single placeholder.
    val query = RoomSQLiteQuery.acquire(
        "SELECT * FROM epg_programs WHERE channelId = ? ORDER BY startTimeMillis ASC",
        1,
    )
    query.bindString(1, channelId)
    val signal = DBUtil.createCancellationSignal()
    // false runs it outside a transaction; the signal lets coroutine cancellation abort the query.
    val entities = CoroutinesRoom.execute(dao.db, false, signal, ProgramQueryCallable(dao, query, 6))
    return (entities as Iterable<EpgProgramEntity>).map { it.toProgram() }
}
