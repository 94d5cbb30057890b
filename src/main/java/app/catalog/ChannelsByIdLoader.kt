/*
 * Loads channels for a single channel id from the first row, passing a non-null
 * findExisting result to pageWith and otherwise using page.
 */
package app.catalog

suspend fun loadChannelsById(repository: ChannelRepository, channelId: Long, limit: Int): List<Channel> {
    val singleton = listOf(channelId)
    val existing = repository.findExisting(singleton)
    val entities =
        if (existing != null) {
            repository.dao.pageWith(singleton, existing, 0, limit)
        } else {
            repository.dao.page(singleton, 0, limit)
        }

    return repository.wrap(entities.map { it.toChannel() })
}
