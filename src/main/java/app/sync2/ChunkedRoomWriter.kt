/*
 * Clears or marks the rows for one key through `writeForKey`, then passes the source ids to
 * `writeChunk` in slices of at most 2000.
 */
package app.sync2

class ChunkedRoomWriter(
    private val repository: EpgRepository,
    private val key: String,
    private val sourceIds: List<String>,
) {
    suspend fun write() {
        repository.channelDao.writeForKey(key)
        // ids are written in chunks of 2000
        sourceIds.chunked(2000).forEach { chunk ->
            repository.channelDao.writeChunk(chunk)
        }
    }
}
