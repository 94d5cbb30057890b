/*
 * Resolves "playlistId|channelId" keys into channels, keeping only keys whose playlist id parses
 * and belongs to the ordered playlists for the default id. Valid keys are grouped by playlist,
 * each group is fetched with one DAO call, and results come back in input key order.
 */
package app.sync2

import app.catalog.Channel

suspend fun lookupChannels(
    defaultPlaylistId: Long,
    compositeKeys: List<String>,
    content: ChannelRepository,
): List<Channel> {
    if (compositeKeys.isEmpty()) return emptyList()
    val knownPlaylists = content.getOrderedPlaylistIds(defaultPlaylistId).toSet()
    val playlistIds = mutableListOf<kotlin.Pair<Long, String>>()
    for (compositeKey in compositeKeys) {
        val cut = compositeKey.indexOf('|')
        // A key with no '|' (cut -1) or with '|' first (cut 0) is dropped.
        val playlistId = if (cut > 0) {
            compositeKey.substring(0, cut).toLongOrNull()
                ?.takeIf { it in knownPlaylists }
                ?.let { it to compositeKey.substring(cut + 1) }
        } else null
        playlistId?.let { playlistIds.add(it) }
    }
    val grouped = playlistIds.groupBy { it.first }
        .mapValues { entry -> entry.value.map { it.second } }
    // Local playlist channels
    val rowsByCompositeKey = mutableMapOf<String, Channel>()
    grouped.forEach { (playlistId, ids) ->
        content.channelDao.getByIds(playlistId, ids).forEach { entity ->
            rowsByCompositeKey["${entity.playlistId}|${entity.id}"] = entity.toChannel()
        }
    }
    // Unmatched keys vanish, and a repeated key yields its channel repeatedly.
    return compositeKeys.mapNotNull(rowsByCompositeKey::get)
}
