/*
 * Clears the playlist's failure-cache entries for the given prefix, then inserts the categories in
 * batches of at most 2000 (4500 become 2000, 2000 and 500).
 */
package app.sync2

class ChunkedCacheRefresh(
    private val repository: ChannelRepository,
    private val playlistId: Long,
    private val failurePrefix: String,
    private val categories: ArrayList<StalkerCategory>,
) {
    suspend fun refresh() {
        repository.episodeDao.deleteFailureCache(playlistId, failurePrefix)
        categories.chunked(2000).forEach { chunk ->
            repository.episodeDao.insert(chunk)
        }
    }
}
