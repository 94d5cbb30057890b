package app.sync2

import app.catalog.Channel
import app.catalog.ContentType

/**
 * Lists channels for a given category, or for all playlists when no
 * category is given. Without a category the live category ids narrow the
 * list when there are any; with a category and several playlists the
 * active playlist is resolved first.
 */
class ChannelListLoader(
    private val repository: PlaylistSyncManager,
) {
    suspend operator fun invoke(playlistId: Long, categoryId: String?): List<Channel> {
        val playlistIds = repository.getOrderedPlaylistIds(playlistId)
        val entities = if (categoryId == null) {
            val liveCategoryIds = repository.filterLiveCategoryIds(playlistIds)
            when {
                // Live category ids take precedence even with a single playlist.
                liveCategoryIds != null ->
                    repository.channelQueryDao.getLiveFallbackChannels(playlistIds, liveCategoryIds)
                playlistIds.size != 1 ->
                    repository.channelQueryDao.getChannelsByPlaylists(playlistIds)
                else ->
                    repository.channelQueryDao.getChannelsByPlaylist(playlistId)
            }
        } else {
            // A single playlist skips resolution and uses the id passed in.
            val activePlaylistId = if (playlistIds.size == 1) playlistId else
                repository.resolveActivePlaylistId(playlistIds, ContentType.LIVE, categoryId, playlistId)
            repository.channelQueryDao.getChannelsByCategory(activePlaylistId, categoryId)
        }
        // Separator channels are filtered after mapping, in every branch.
        return entities
            .map { it.toChannel() }
            .let { repository.filterSeparatorChannels(it) }
    }
}
