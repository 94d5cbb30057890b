/*
 * Replaces a playlist's cached live data: it deletes the LIVE categories and inserts the new ones,
 * then deletes the channels and inserts the new channels in batches of 2000.
 */
package app.sync2

class FullCacheRefresh(
    private val repository: ChannelRepository,
    private val playlistId: Long,
    private val categories: List<StalkerCategory>,
    private val channels: List<StalkerChannel>,
) {
    suspend fun refresh() {
        repository.categoryDao.deleteByContentType(playlistId, "LIVE")
        repository.categoryDao.insert(categories)
        repository.channelQueryDao.delete(playlistId = playlistId)
        channels.chunked(2000).forEach { chunk ->
            repository.channelQueryDao.insert(chunk)
        }
    }
}
