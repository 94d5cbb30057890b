/*
 * Runs a fixed series of database writes for one sync. It does a keyed lookup using syncTime with
 * "SERIES", deletes by channelIds, runs an update task in a Room transaction, then inserts
 * epgChannelIds batch by batch.
 */
package app.sync2

import androidx.room.CoroutinesRoom
import app.data.query.IdUpdateTask
import app.data.query.ListInsertTask
import com.brivetor.app.data.local.IptvDatabase_Impl

class ChannelEpgBatchUpdater(private val repository: PlaylistSyncManager, private val syncTime: Long, private val channelIds: List<Long>, val epgChannelIds: List<Long>) {
    suspend operator fun invoke() {
        val dao = repository.contentController
        val batch = epgChannelIds
        dao.findByIdAndKey(syncTime, "SERIES")
        dao.deleteByPlaylists(channelIds)
        val db = repository.httpClient
        CoroutinesRoom.execute(db.__db as IptvDatabase_Impl, true, IdUpdateTask(db, syncTime, 5))

        // Each chunk gets its own transactional execute call; e.g. 4500 ids become inserts of
        // 2000, 2000 and 500.
        batch.chunked(2000).forEach { chunk ->
            val chunkDb = repository.httpClient
            CoroutinesRoom.execute(chunkDb.__db as IptvDatabase_Impl, true, ListInsertTask(chunkDb, chunk, 0))
        }
    }
}
