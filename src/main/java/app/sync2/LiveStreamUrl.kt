/*
 * For Stalker playlists only, resolves a live stream link through the repository and appends the
 * requested and current times as epoch-second query parameters; any other account or a non-http
 * result gives null.
 */
package app.sync2

import app.catalog.ContentType
import app.catalog.StalkerPlaylist
import kotlinx.coroutines.CoroutineScope

internal class LiveStreamUrl(
    private val repository: ChannelRepository,
    private val playlistId: Long,
    private val streamId: String,
    private val utcMs: Long,
) : suspend (CoroutineScope) -> String? {
  override suspend fun invoke(scope: CoroutineScope): String? {
        if (this@LiveStreamUrl.repository.fetchPortalAccount(this@LiveStreamUrl.playlistId) !is StalkerPlaylist) return null
        val resolved = this@LiveStreamUrl.repository.fetchCategories(this@LiveStreamUrl.playlistId, ContentType.LIVE, this@LiveStreamUrl.streamId)
        if (!resolved.startsWith("http", ignoreCase = true)) return null
        // Append the requested time and the current time, both in epoch seconds.
        return buildString {
            append(resolved)
            // A link already holding a query, such as …/s?a=1, gets '&'; otherwise '?' starts the
            // query.
            append(if ('?' in resolved) '&' else '?')
            append("utc=")
            append(this@LiveStreamUrl.utcMs / 1000L)
            append("&lutc=")
            append(System.currentTimeMillis() / 1000L)
        }
    }
}
