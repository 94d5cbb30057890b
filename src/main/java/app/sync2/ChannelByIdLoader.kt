package app.sync2

import app.catalog.Channel

/**
 * Single-channel lookup by (playlistId, channelId). With a single playlist
 * this is a direct lookup; otherwise the matches across all playlists are
 * narrowed down by [PlaylistSyncManager.findMatchingItem].
 */
class ChannelByIdLoader(
    private val repository: PlaylistSyncManager,
) {
    suspend operator fun invoke(playlistId: Long, channelId: String): Channel? {
        val playlistIds = repository.getOrderedPlaylistIds(playlistId)
        // With one playlist, the id passed in is queried directly rather than the list element.
        if (playlistIds.size == 1) {
            return repository.channelQueryDao.findByPlaylistAndId(playlistId, channelId)
                ?.toChannel()
        }
        // Matches are compared by contentHash, and the result is null when none is chosen.
        return repository.findMatchingItem(
            playlistIds,
            repository.channelQueryDao.findAllByChannelId(playlistIds, channelId),
        ) { it.contentHash }?.toChannel()
    }
}
