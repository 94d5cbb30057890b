/*
 * Finds a watchable episode by id for a playlist and converts it to an Episode, or returns null
 * when no stored entity matches.
 */
package app.sync2

import app.catalog.Episode

class EpisodeLookup(
    private val repository: ChannelRepository,
    private val playlistId: Long,
    private val episodeId: String,
) {
    suspend fun lookup(): Episode? {
        val playlistIds = repository.getOrderedPlaylistIds(playlistId)
        // A single ordered id means only that playlist is queried; otherwise every listed playlist
        // is queried and the repository chooses among the matches.
        val entity = if (playlistIds.size == 1) {
            repository.episodeDao.getWatchableEpisodeForPlaylistInternal(playlistId, episodeId)
        } else {
            // Several playlists may hold the episode; the repository picks one by playlist order.
            repository.findMatchingItem(
                playlistIds = playlistIds,
                entities = repository.episodeDao.getWatchableEpisodesByPlaylistIdsInternal(playlistIds, episodeId),
            ) { it.playlistId }
        }
        return entity?.toEpisode()
    }
}
