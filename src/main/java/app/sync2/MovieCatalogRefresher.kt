/*
 * Refreshes a playlist's movie catalog in fixed order: a category lookup under the "MOVIE" key,
 * deletion of categories for the stale playlist ids, one transactional id update, then
 * transactional writes of the id batches.
 */
package app.sync2

import androidx.room.CoroutinesRoom
import app.data.query.IdUpdateTask
import app.data.query.WriteTask
import com.brivetor.app.data.local.IptvDatabase_Impl

class MovieCatalogRefresher(private val owner: PlaylistSyncManager, private val playlistId: Long, private val staleIds: List<Long>, private val idBatches: List<Long>) {
    suspend fun refresh() {
        this.owner.categoryDao.findByIdAndKey(this.playlistId, "MOVIE")
        this.owner.categoryDao.deleteByPlaylists(this.staleIds)
        // The true argument runs IdUpdateTask inside a Room write transaction, before any batch is
        // written.
        CoroutinesRoom.execute(this.owner.groupState.db as IptvDatabase_Impl, true, IdUpdateTask(this.owner.groupState, this.playlistId, 2))
        // Splits the ids into chunks of at most 2000, each written in its own transaction; for
        // example, 4500 ids become writes of 2000, 2000 and 500.
        val it: Iterator<List<Long>> = this.idBatches.chunked(2000).iterator()
        while (it.hasNext()) {
            CoroutinesRoom.execute(this.owner.groupState.db as IptvDatabase_Impl, true, WriteTask(this.owner.groupState, it.next(), 12))
        }
    }
}
