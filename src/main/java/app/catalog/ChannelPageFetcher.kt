/*
 * Reads one offset/limit page of a playlist's channel ids from the DAO and returns the rows
 * wrapped by the repository as Channel values.
 */
package app.catalog

suspend fun fetchChannelPage(
    repository: ChannelRepository,
    playlistId: Long,
    offset: Int,
    limit: Int,
): List<Channel> {
    val ids = repository.channelIds(playlistId)
    val existing = repository.findExisting(ids)
    // A non-null result from findExisting is passed to pageWith; null falls back to the plain page
    // query.
    val entities = if (existing != null) {
        repository.dao.pageWith(ids, existing, offset, limit)
    } else {
        repository.dao.page(ids, offset, limit)
    }
    return repository.wrap(entities.map { it.toChannel() })
}
