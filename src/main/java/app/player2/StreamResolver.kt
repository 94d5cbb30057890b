/*
 * Turns an EPG program on a channel into a catch-up or timeshift stream URL, passes it to the view
 * model's player and updates the UI state to describe the program. The repository's playlist type
 * decides how the URL is made. For Stalker, the repository is asked for a URL at the program
 * start. For Xtream, the code authenticates and then builds an m3u8 timeshift URL locally. Any
 * other type yields no URL. A thrown exception and a null URL both end in the same catch-up error
 * state, with loading and buffering cleared.
 */
package app.player2

import app.catalog.Channel
import app.catalog.EpgProgram
import app.catalog.StalkerPlaylist
import app.catalog.XtreamPlaylist
import app.network2.StreamUrlBuilder
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

/** Resolves the archive URL for a program, starts playing it and updates the player state. */
internal class StreamResolver(
    private val engine: PlayerViewModel,
    private val channel: Channel,
    private val program: EpgProgram,
    private val isTimeshift: Boolean,
) {
    /** Reports an error in the UI state when no URL can be resolved. */
    suspend fun resolve(scope: CoroutineScope) {
        val p = program
        val playlistId = channel.playlistId
        // Whole minutes rounded down, never below 1. For example, a 45-minute program gives
        // 2,700,000 / 60,000 = 45, and a 30-second program or one ending before it starts gives 1.
        val durationMinutes = ((p.endTimeMillis - p.startTimeMillis) / 60_000L).toInt().coerceAtLeast(1)

        val url = try {
            val account = engine.repository.fetchPortalAccount(playlistId)
            when (account) {
                is StalkerPlaylist -> engine.repository.liveStreamUrl(
                    channel.playlistId,
                    channel.itemId,
                    programStartMillis = p.startTimeMillis,
                )

                is XtreamPlaylist -> {
                    // If authentication throws, the catch below reports the catch-up error and no
                    // URL is built.
                    engine.repository.authenticateXtream(playlistId)
                    StreamUrlBuilder(account).buildTimeshiftUrl(
                        streamId = channel.id,
                        startTimeMillis = p.startTimeMillis,
                        durationMinutes = durationMinutes,
                        // Long.MIN_VALUE means no offset is stored
                        timeOffsetMillis = engine.preferences.timeOffsetMillis(playlistId).takeIf { it != Long.MIN_VALUE },
                        extension = "m3u8",
                    )
                }

                else -> null
            }
        } catch (e: CancellationException) {
            // Rethrown so that coroutine cancellation propagates instead of showing up as a
            // catch-up error.
            throw e
        } catch (e: Exception) {
            engine.uiState.update {
                it.copy(
                    isLoading = false,
                    isBuffering = false,
                    error = engine.resources.getString(R.string.error_catchup_failed),
                )
            }
            return
        }

        if (url == null) {
            engine.uiState.update {
                it.copy(
                    isLoading = false,
                    isBuffering = false,
                    error = engine.resources.getString(R.string.error_catchup_failed),
                )
            }
            return
        }

        // The state update below runs only after playUrl returns. isTimeshift only chooses the
        // subtitle string.
        engine.playUrl(url)
        // durationMs uses the full millisecond span clamped at 0, not the minute count sent in the
        // URL.
        engine.uiState.value = engine.uiState.value.copy(
            title = p.title,
            subtitle = engine.resources.getString(
                if (isTimeshift) R.string.now_playing_timeshift else R.string.now_playing_catchup,
                channel.name,
            ),
            isLive = false,
            isCatchup = true,
            durationMs = (p.endTimeMillis - p.startTimeMillis).coerceAtLeast(0L),
            streamUrl = url,
        )
    }
}
