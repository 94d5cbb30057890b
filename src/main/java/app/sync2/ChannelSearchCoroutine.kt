/*
 * Searches live channels by name in one or several playlists. It asks the query twice the limit of
 * rows, then passes the limit to the repository's exclusion filter.
 */
package app.sync2

import app.catalog.ContentType
import app.sync.toDomain

class ChannelSearchCoroutine(
    private val favoritesOnly: Boolean,
    private val playlistId: Long,
    private val repository: ChannelRepository,
    private val query: String,
    private val limit: Int,
) {
    suspend fun invoke(): Any? {
        // A favorites search stays in the given playlist; otherwise the repository's ordered
        // playlist ids are searched.
        val id = if (!favoritesOnly) {
            repository.getOrderedPlaylistIds(playlistId)
        } else {
            listOf(playlistId)
        }
        val dao = repository.channelQueryDao
        // Exactly one id uses the single-playlist query; an empty id list goes to the
        // multi-playlist query.
        val entities = if (id.size == 1) {
            dao.getIndexedByTypeAndNameSearch(id.first(), query, limit * 2)
        } else {
            dao.getIndexedByPlaylistsAndNameSearch(id, query, limit * 2)
        }
        return repository.filterOutExcluded(playlistId, ContentType.LIVE, entities.map { it.toDomain() }, limit) { it.playlistId }
    }
}
