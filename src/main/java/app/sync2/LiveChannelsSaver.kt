package app.sync2

import androidx.room.withTransaction
import com.brivetor.app.data.local.entity.CategoryEntity

/**
 * Inside a single transaction: removes the playlist's LIVE categories and
 * its channels, then inserts [categories].
 */
class LiveChannelsSaver(
    private val repository: PlaylistSyncManager,
) {
    suspend operator fun invoke(playlistId: Long, categories: List<CategoryEntity>) {
        // One transaction, so a failure rolls back the deletes and the insert together.
        repository.database.withTransaction {
            repository.categoryDao.deleteByContentType(playlistId, "LIVE")
            // This removes every channel of the playlist, not only LIVE ones.
            repository.channelQueryDao.deleteByPlaylist(playlistId)
            repository.categoryDao.insertAll(categories)
        }
    }
}
