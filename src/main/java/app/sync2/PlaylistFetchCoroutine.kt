/*
 * Picks one channel flow for a playlist view and re-emits it, with each emitted list mapped
 * through transform. It reads the playlist's ordered ids, and reads the visible categories only
 * when there is no query. It then calls combine across all the ids, or onSingle for a single
 * playlist.
 */
package app.sync2

import app.catalog.ContentType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map

internal suspend fun <R> FlowCollector<R>.playlistFetchCoroutine(
    repository: ChannelRepository,
    playlistId: Long,
    query: String?,
    filter: ContentType,
    combine: (List<Long>, List<String>?) -> Flow<List<Channel>>,
    onSingle: (Long, String?) -> Flow<List<Channel>>,
    transform: (List<Channel>) -> R,
) {
    val ids = repository.getOrderedPlaylistIds(playlistId)
    // Without a search query, restrict to the visible categories; null means unrestricted.
    val visible = if (query == null) repository.loadVisibleCategoryIds(ids, filter) else null
    val source = if (visible != null) {
        combine(ids, visible)
    } else if (ids.size == 1) {
        onSingle(playlistId, query)
    } else if (query == null) {
        combine(ids, null)
    } else {
        // A query across several playlists: resolve which playlist to search.
        val activeId = repository.resolveActivePlaylistId(ids, filter, query, playlistId)
        onSingle(activeId, query)
    }
    emitAll(source.map(transform))
}
