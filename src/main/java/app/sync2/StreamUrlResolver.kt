package app.sync2

import app.catalog.ContentType
import app.catalog.StalkerPlaylist
import app.catalog.XtreamPlaylist
import kotlinx.coroutines.CoroutineScope

/**
 * Resolves a playable URL for [url]. An [XtreamPlaylist] goes through the
 * manager's URL resolver; for a [StalkerPlaylist] a non-http [url] (with an
 * optional `#ep=N` episode suffix) is turned into a link by the Stalker
 * client, falling back to [url] when none comes back. Any other playlist
 * returns [url] unchanged.
 */
class StreamUrlResolver(
    private val manager: PlaylistSyncManager,
    private val playlistId: Long,
    private val url: String,
    private val contentType: ContentType
) {
    suspend operator fun invoke(scope: CoroutineScope): String {
        val playlist = manager.getPlaylist(playlistId)
        if (playlist is XtreamPlaylist) {
            return manager.urlResolver.resolve(playlist, url)
        }
        if (playlist !is StalkerPlaylist) {
            return url
        }
        // Matching is case-insensitive, so both http and https links pass through.
        if (url.startsWith("http", ignoreCase = true)) {
            return url
        }
        // Only live content uses "itv"; every other type is treated as "vod".
        val streamType = if (contentType == ContentType.LIVE) "itv" else "vod"
        // "abc#ep=3" gives episode 3 and id "abc"; no suffix or a non-numeric value gives a null
        // episode.
        val episode = url.substringAfter("#ep=", "").toIntOrNull()
        val link = manager.stalkerClient.createLink(playlist, url.substringBefore("#ep="), streamType, episode)
        return link ?: url
    }
}
