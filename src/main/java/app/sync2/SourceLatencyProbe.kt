/*
 * Reads this device's remote sources, skips keys the user deleted and matches the rest to local
 * playlists by `playlistKey()`. A known key whose address changed is fetched again under the new
 * address. An unknown key is fetched, and it counts toward the returned number only if that fetch
 * succeeds.
 */
package app.sync2

class SourceLatencyProbe(
    private val gateway: RemoteSyncGateway,
) {
    suspend fun probe(): Int {
        // Any failure while listing or parsing the sources reports 0 additions.
        val deviceSources = runCatching { gateway.api.getSources(gateway.deviceIdProvider.deviceId()).sources.parseDeviceSources() }.getOrNull() ?: return 0
        val playlists = (gateway.playlistRepository as ChannelRepository).playlists().associateBy { it.playlistKey() }.toMutableMap()
        var added = 0
        val deletedKeys = gateway.appPreferences.deletedSourceKeys.value
        for (entry in deviceSources) {
            val key = entry.source.playlistKey()
            if (key in deletedKeys) continue
            val existing = playlists[key]
            if (existing != null) {
                val newName = entry.source.address
                if (!newName.isBlank() && newName != existing.address) {
                    runCatching { fetchPlaylist(gateway.playlistRepository, existing.renamePlaylist(newName)) }
                }
            } else {
                runCatching { fetchPlaylist(gateway.playlistRepository, entry.source) }.onSuccess {
                    // Recording the key sends a duplicate later in the list to the rename branch,
                    // so it is not counted twice.
                    playlists[key] = entry.source
                    added++
                }
            }
        }
        return added
    }
}
