package app.sync2

import app.catalog.Channel

/**
 * Finds a channel by its EPG channel id, falling back to its id, either in the given playlist
 * only or in each playlist of the repository's ordered list for it, returning the first match.
 */
private class ChannelLookup(private val playlistId: Long, private val channelId: String, private val sourceRepository: ChannelRepository, private val preferSameSource: Boolean) {

    suspend fun find(): Channel? = with(sourceRepository) {
        // With preferSameSource, only the given playlist is searched; an empty ordered list gives
        // null.
        val playlistIds = if (preferSameSource) listOf(playlistId) else getOrderedPlaylistIds(playlistId)
        for (id in playlistIds) {
            // EPG id is tried before the plain id within each playlist, and the first playlist
            // with a match wins.
            val channel = channelQueryDao.getChannelByEpgId(id, channelId) ?: channelQueryDao.getChannelById(id, channelId)
            if (channel != null) return@with channel.toChannel()
        }
        null
    }
}
