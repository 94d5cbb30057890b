package app.network2

import app.catalog.XtreamPlaylist
import com.brivetor.app.utils.XtreamUrlBuilder as XtreamPaths
import java.net.URLEncoder

/** Builds the Xtream panel URLs of one playlist: `player_api.php` calls and stream addresses. */
class StreamUrlBuilder(private val playlist: XtreamPlaylist) {

    private val base: String get() = playlist.serverUrl.trim().trimEnd('/')

    private fun encode(value: String): String = URLEncoder.encode(value, "UTF-8")

    /** `player_api.php` with the credentials, the optional action and its extra parameters. */
    fun buildPlayerApiUrl(action: String? = null, extraParams: Map<String, String> = emptyMap()): String =
        buildString {
            append(base).append("/player_api.php?username=").append(encode(playlist.username))
            append("&password=").append(encode(playlist.password))
            if (action != null) append("&action=").append(encode(action))
            extraParams.forEach { (key, value) -> append('&').append(encode(key)).append('=').append(encode(value)) }
        }

    /** The login call: `player_api.php` without an action answers with user_info and server_info. */
    fun authUrl(): String = buildPlayerApiUrl()

    fun liveUrl(streamId: String, extension: String = "ts"): String =
        "$base/live/${playlist.username}/${playlist.password}/$streamId.$extension"

    fun vodUrl(streamId: String, extension: String): String =
        "$base/movie/${playlist.username}/${playlist.password}/$streamId.$extension"

    fun episodeStreamUrl(episodeId: String, extension: String): String =
        "$base/series/${playlist.username}/${playlist.password}/$episodeId.$extension"

    /** The archive address of a live stream; a stored offset moves the start to the panel's clock. */
    fun buildTimeshiftUrl(
        streamId: String,
        startTimeMillis: Long,
        durationMinutes: Long,
        timeOffsetMillis: Long?,
        extension: String,
    ): String? = XtreamPaths.catchupFromLiveUrl(
        liveUrl(streamId, extension), startTimeMillis + (timeOffsetMillis ?: 0L), durationMinutes,
    )
}

/** The EPG manager's name for the same builder. */
typealias XtreamUrlBuilder = StreamUrlBuilder
