/*
 * Links each local playlist that has no server source id to the first delayed pair whose protocol
 * matches it, then deletes every linked playlist whose source id is not among the delayed ones.
 * Linking runs first, so newly linked playlists carry a sent id and survive the deletion pass.
 */
package app.sync2

import app.catalog.Playlist
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Links local playlists to the given server sources and deletes local playlists whose
 * server source is no longer listed. Returns the number of deleted playlists.
 */
internal suspend fun playlistSourceMatcher(
    delayed: ArrayList<Pair<Long, Playlist>>,
    owner: PlaylistSyncManager
): Int {
    var retired = 0
    // Source ids sent this pass; any linked playlist outside this set is deleted below.
    val sentIds = delayed.mapTo(HashSet()) { (sourceId, _) -> sourceId }
    for (status in owner.channelDao.getAllPlaylists()) {
        if (status.serverSourceId != null) continue
        // Enigma2 compares m3uUrl before ';' with the stream port, so "8001;x" matches port 8001.
        val match = delayed.firstOrNull { (_, protocol) ->
            when (protocol) {
                is Playlist.M3U -> status.sourceType == "M3U" && status.m3uUrl == protocol.url
                is Playlist.Xtream -> status.sourceType == "XTREAM" &&
                    status.serverUrl?.trimEnd('/') == protocol.serverUrl.trimEnd('/') &&
                    status.username == protocol.username
                is Playlist.Stalker -> status.sourceType == "STALKER" &&
                    status.serverUrl?.trimEnd('/') == protocol.portalUrl.trimEnd('/') &&
                    status.username == protocol.macAddress
                is Playlist.Enigma2 -> status.sourceType == "ENIGMA2" &&
                    status.serverUrl?.trimEnd('/') == protocol.serverUrl.trimEnd('/') &&
                    status.m3uUrl?.substringBefore(';') == protocol.streamPort.toString()
            }
        }
        if (match != null) {
            owner.channelDao.updatePlaylist(status.copy(serverSourceId = match.first))
        }
    }

    // Re-read so the links written above are seen; an empty delayed list deletes every linked
    // playlist.
    val gone = owner.channelDao.getAllPlaylists().filter { status ->
        status.serverSourceId != null && status.serverSourceId !in sentIds
    }
    for (status in gone) {
        withContext(Dispatchers.IO) { owner.deletePlaylist(status.id, false) }
        retired++
    }
    return retired
}
