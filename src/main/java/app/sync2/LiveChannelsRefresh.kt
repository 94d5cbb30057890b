package app.sync2

import app.catalog.Enigma2Playlist
import app.network2.ChannelLoadResult

/**
 * Replaces the playlist's LIVE category rows and its channel rows with the loaded ones;
 * channels are inserted in chunks of 2000.
 */
private class LiveChannelsRefresh(private val repository: ChannelRepository, private val syncParams: Enigma2Playlist, private val input: ChannelLoadResult) {

    suspend fun refresh(): Unit = with(repository) {
        val now = syncParams.id
        categoryDao.deleteByContentType(now, "LIVE")
        categoryDao.insertAll(input.categories)
        // Old rows are cleared first so none survive; empty input leaves the playlist without
        // channels.
        channelQueryDao.clearPlaylist(now)
        // For example, 4500 channels become inserts of 2000, 2000 and 500.
        for (chunk in input.channels.chunked(2000)) {
            channelQueryDao.insert(chunk)
        }
    }
}
