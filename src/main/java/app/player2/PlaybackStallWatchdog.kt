package app.player2

import android.os.SystemClock
import android.util.Log
import androidx.media3.common.Player
import app.counter.StreamType
import app.sync2.StreamUrlCache
import kotlinx.coroutines.delay
import java.util.Locale
import kotlin.math.abs

/**
 * Runs the player engine's periodic checks every half second: clock drift, stalls and status pulses.
 */
internal class PlaybackStallWatchdog(
    private val engine: PlayerViewModel,
) {
    // Start of the current buffering run, kept across the restarts below. Zero means none.
    private var stallRunStartMs = 0L

    /**
     * Never returns normally; the loop ends only when the calling coroutine is cancelled, which
     * surfaces at the delay at the bottom of each pass.
     */
    suspend fun run() {
        // Unqualified names below resolve against the engine, so flags such as stallSinceMs,
        // stallReported and pulseAtMs belong to the engine and its other code sees each change.
        with(engine) {
        while (true) {
            pollPlayer()

            // Measure the playback clock against real time and correct a slow one.
            health.let { h ->
                val player = h.player
                if (player != null) {
                    val now = SystemClock.elapsedRealtime()
                    // The position is read under runCatching; a failing read skips the clock check
                    // for this tick.
                    val pos = runCatching { player.currentPosition }.getOrNull()
                    if (pos != null) {
                        if (!player.isPlaying) {
                            // Buffering and paused stop the position and the clock together,
                            // which would register as lead being rebuilt. Start fresh.
                            h.lastPositionMs = 0L
                        } else {
                            // Zero marks no baseline: the first playing tick only records a pair,
                            // with lastPositionMs holding real time and lastRealtimeMs holding the
                            // position, and comparison begins on the next tick.
                            if (h.lastPositionMs == 0L) {
                                h.lastPositionMs = now
                                h.lastRealtimeMs = pos
                            } else {
                                // played is real time elapsed and advanced is position gained,
                                // both since the previous tick, normally about 500 ms each.
                                val played = now - h.lastPositionMs
                                val advanced = pos - h.lastRealtimeMs
                                h.lastPositionMs = now
                                h.lastRealtimeMs = pos
                                // A tick this long means the app was paused or pressed hard.
                                // Throwing it away is cheaper than measuring a crystal over it.
                                if (played > 0 && abs(advanced - played) <= 250L) {
                                    // Only ticks where the two differ by 250 ms or less are
                                    // summed; e.g. 500 ms real against 498 ms of position adds to
                                    // both totals, while 500 against 900 after a seek is dropped.
                                    h.steadyMs += played
                                    h.clockMs += advanced

                                    val setSpeed = h.clockProvider
                                    // A correction needs at least four minutes of summed clean
                                    // ticks and four minutes since the previous correction.
                                    if (setSpeed != null && h.steadyMs >= 240_000L &&
                                        SystemClock.elapsedRealtime() - h.lastCorrectionAtMs >= 240_000L
                                    ) {
                                        // Ratio of position gained to real time passed; below one
                                        // means the playback clock runs slow.
                                        val raw = h.clockMs.toDouble() / h.steadyMs

                                        // Only a slowdown of 0.05% or more is acted on; a fast or
                                        // exact clock is left alone and the totals keep growing.
                                        if (!raw.isNaN() && raw > 0.0 && raw <= 0.9995) {
                                            h.lastCorrectionAtMs = SystemClock.elapsedRealtime()
                                            // Inverse of the ratio, clamped to at most 0.4%
                                            // faster: raw 0.998 gives about 1.002, while raw 0.99
                                            // gives 1.0101, held to 1.004.
                                            val corrected = (1.0 / raw).coerceIn(1.0, 1.004).toFloat()
                                            Log.i(
                                                "PlaybackHealth",
                                                "clock running slow: ratio ${String.format(Locale.US, "%.5f", raw)} over " +
                                                    "${h.steadyMs / 60_000}min — correcting speed to " +
                                                    "$corrected",
                                            )
                                            setSpeed(corrected)
                                            // Totals and baseline are cleared so the next ratio
                                            // measures playback at the new speed.
                                            h.steadyMs = 0L
                                            h.clockMs = 0L
                                            h.lastPositionMs = 0L
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // A clean sample needs a stretch free of buffering, seeking and background
            // scheduling. A channel that never runs that long is true enough already.
            health.let { h ->
                if (!h.clockSynced) {
                    // The ceiling is three minutes for LIVE content and twenty-five minutes for
                    // anything else, counted from startedAtMs.
                    val ceiling = if (h.contentType == "LIVE") 180_000L else 1_500_000L
                    if (SystemClock.elapsedRealtime() - h.startedAtMs >= ceiling) {
                        // Set before the report, so the report runs once until clockSynced is
                        // false again.
                        h.clockSynced = true
                        h.report(if (h.contentType == "LIVE") "live" else "timer")
                    }
                }
            }

            if (usesMpv) {
                // Restart mpv when its position stops advancing without an error.
                if (!stopping && pendingRestart == null && watchdogJob?.isActive != true) {
                    val now = SystemClock.elapsedRealtime()
                    val pos = runCatching { mpvEngine.positionMs }.getOrNull() ?: 0L
                    when {
                        lastMpvPosition < 0 -> {
                            // First sample: begin counting from here.
                            lastMpvPosition = pos
                            mpvStallSince = now
                        }

                        pos > lastMpvPosition -> {
                            lastMpvPosition = pos
                            mpvStallSince = now
                            mpvAdvancing = true
                        }

                        // A backward jump, such as a seek, rebases and clears mpvAdvancing, so no
                        // restart can fire until the position moves forward again.
                        pos < lastMpvPosition -> {
                            lastMpvPosition = pos
                            mpvStallSince = now
                            mpvAdvancing = false
                        }

                        else -> {
                            // The position is still. A growing duration means data is still arriving.
                            val duration = runCatching { mpvEngine.durationMs }.getOrNull() ?: 0L
                            // Each growth resets the timer, so a still position with a lengthening
                            // duration never counts as a stall.
                            if (duration > mpvDuration) {
                                mpvDuration = duration
                                mpvStallSince = now
                            } else if (mpvAdvancing) {
                                // Restart only after the position had been moving; e.g. still
                                // since 10 000 ms at a now of 18 000 reaches the 8 s limit.
                                val since = mpvStallSince
                                if (since == 0L) {
                                    mpvStallSince = now
                                } else if (now - since >= 8_000L) {
                                    // Resetting the timer spaces any further restart at least 8 s
                                    // after this one.
                                    mpvStallSince = now
                                    Log.i("PlayerEngine", "mpv has not advanced for 8s and reported nothing — starting the stream again")
                                    if (isNetworkSource()) restartStream(null) else seekRestart(pos)
                                }
                            } else {
                                // A player that has never advanced, or went backward, keeps its
                                // timer at now and so is never restarted here.
                                mpvStallSince = now
                            }
                        }
                    }
                }
            } else if (usesMediaPlayer) {
                // No reconnection alarm exists on this path, so reconnect the player
                // if it has been stuck for too long.
                if (isNetworkSource() && !uiState.value.isTimeshift && activeUrl != null) {
                    when {
                        // Before the player starts, the timer stays cleared.
                        !mediaPlayerStarted -> progressSince = 0L
                        // While the engine's watchdog job runs, the timer is neither started nor
                        // advanced.
                        watchdogJob?.isActive == true -> Unit
                        else -> {
                            val now = SystemClock.elapsedRealtime()
                            if (progressSince == 0L) {
                                // The timer starts only on a buffering tick; once set, this loop
                                // does not check isBuffering again and clears it on the restart
                                // below or when mediaPlayerStarted is false.
                                if (uiState.value.isBuffering) progressSince = now
                            } else {
                                val waited = now - progressSince
                                if (waited >= 20_000L) {
                                    progressSince = 0L
                                    // Both flags drop so that, after restartStream, the timer
                                    // stays cleared until the new player starts.
                                    mediaPlayerPrepared = false
                                    mediaPlayerStarted = false
                                    Log.w("PlayerEngine", "Android MediaPlayer made no progress for ${waited / 1000}s; reconnecting")
                                    // stallReported is shared with the Media3 branch, so only one
                                    // of the two reports is sent while it stays true.
                                    if (!stallReported) {
                                        stallReported = true
                                        diagnostics.reportError(
                                            streamType.name, uiState.value.title, sourceUrl,
                                            "ANDROID_MEDIA_PLAYER_STALLED",
                                            detail = "No prepare/buffering progress for ${waited / 1000}s",
                                            engine = "android", phase = "stall",
                                        )
                                    }
                                    restartStream(null)
                                }
                            }
                        }
                    }
                }
            } else currentPlayer()?.let { player ->
                if (player.playbackState != Player.STATE_BUFFERING || !player.playWhenReady) {
                    // Only a buffering player that wants to play is watched.
                    if (player.isPlaying) stallRunStartMs = 0L
                } else if (stallSinceMs == 0L) {
                    // The first qualifying tick only stamps the start; the length is measured from
                    // the next tick on.
                    stallSinceMs = SystemClock.elapsedRealtime()
                } else {
                    // Time since the stall began, or since the restart below last reset
                    // stallSinceMs.
                    val stalled = SystemClock.elapsedRealtime() - stallSinceMs
                    // A recording or file source that has buffered up to the playhead has reached its end.
                    val atEnd =
                        (streamType == StreamType.RECORDING || isFileSource()) &&
                            player.bufferedPosition > 0 &&
                            player.currentPosition >= player.bufferedPosition - 1_500L
                    // e.g. buffered to 3 600 000 ms with the playhead at 3 599 000 counts as the
                    // end, being within 1.5 s.
                    if (atEnd) {
                        // Stop here rather than wait for buffering that
                        // will never come.
                        if (!eofHandled) {
                            // eofHandled limits the stop and the message to a single time.
                            eofHandled = true
                            Log.i(
                                "PlayerEngine",
                                "the file ends at ${player.currentPosition / 1000}s, whatever its header says",
                            )
                            player.playWhenReady = false
                            uiState.value = uiState.value.copy(
                                isLoading = false,
                                isBuffering = false,
                                loadingStatus = null,
                                errorMessage = context.getString(R.string.player_error_file_suspect),
                            )
                        }
                    } else {
                        // Only network sources have a route; local ones get null and skip the
                        // enigma2 check.
                        val route = if (isNetworkSource()) {
                            currentStream()?.url ?: channel.url
                        } else {
                            null
                        }
                        val now = SystemClock.elapsedRealtime()
                        val bufferedPosition = player.bufferedPosition
                        // An enigma2 source whose buffer still grows is filling, not stuck.
                        val tracker = enigmaStall
                        val filling = if (route != null && route.startsWith("enigma2:")) {
                            // The tracker starts over on a new route, or when stalled has dropped
                            // below its last value, meaning a new stall run or a restart reset
                            // stallSinceMs.
                            if (tracker.route != route || stalled < tracker.lastStalledMs) {
                                // Minus one lets any buffered value count as growth on the first
                                // sample.
                                tracker.highestBufferedMs = -1L
                                tracker.grewAtMs = 0L
                                tracker.lastStalledMs = -1L
                                tracker.route = route
                            }
                            tracker.lastStalledMs = stalled
                            if (bufferedPosition > tracker.highestBufferedMs) {
                                tracker.highestBufferedMs = bufferedPosition
                                // grewAtMs is stamped only when the buffer grows past zero.
                                if (bufferedPosition > 0L) {
                                    tracker.grewAtMs = now
                                }
                            }
                            // Filling holds while the stall is under 30 s and the buffer grew
                            // within the last 8 s; e.g. stalled 12 s with growth 3 s ago defers
                            // the restart, but from 30 s on it never counts.
                            stalled < 30_000L && tracker.grewAtMs > 0L && now - tracker.grewAtMs < 8_000L
                        } else {
                            // Any other source clears the tracker and never counts as filling.
                            tracker.route = null
                            tracker.highestBufferedMs = -1L
                            tracker.grewAtMs = 0L
                            tracker.lastStalledMs = -1L
                            false
                        }
                        // The run start is back-dated by the current stall length and survives the
                        // stallSinceMs resets below; it clears only when the player is seen
                        // playing.
                        if (stallRunStartMs == 0L) stallRunStartMs = now - stalled
                        val stalledTotal = now - stallRunStartMs
                        if (stalled >= 8_000L && !filling) {
                            // stallSinceMs is reset to now, so a player that stays stuck is
                            // restarted again every 8 s.
                            stallSinceMs = SystemClock.elapsedRealtime()
                            Log.i("PlayerEngine", "nothing has arrived for ${stalled / 1000}s and no error was reported — starting the stream again")
                            if (isNetworkSource()) restartStream(null) else seekRestart(player.currentPosition.coerceAtLeast(0L))
                        }
                        // stalledTotal spans restarts: after restarts at 8, 16, 24 s and so on,
                        // the report fires once the run reaches 45 s even though stalled never
                        // does.
                        if (!filling && !stallReported && stalledTotal >= 45_000L) {
                            stallReported = true
                            // Report a stall that produced no player error once.
                            diagnostics.reportError(
                                category = streamType.name,
                                channelName = uiState.value.title,
                                streamUrl = uiState.value.streamUrl,
                                errorCode = "STALLED_NO_ERROR",
                                detail = "stalled ${stalledTotal / 1000}s after ${player.currentPosition / 1000}s played, engine=$engineName, " +
                                    "video=${player.videoFormat?.sampleMimeType ?: "?"}, audio=${player.audioFormat?.sampleMimeType ?: "?"}",
                                engine = engineName,
                                phase = "stall",
                                enginePayload = reportExtra,
                            )
                        }
                    }
                }
            }

            // Measure from the request, and only where the player itself stopped
            // talking, so this never fires over a failure or a frame already shown.
            if (!playbackStarted && requestedAtMs != 0L) {
                val player = currentPlayer()
                // Every condition must hold: no picture, not playing, no pending or shown error,
                // loadAttempt at or below zero and 15 s since requestedAtMs.
                if (player != null && !pictureShown && !player.isPlaying && pendingError == null &&
                    loadAttempt <= 0 && uiState.value.errorMessage == null &&
                    SystemClock.elapsedRealtime() - requestedAtMs >= 15_000L
                ) {
                    // Marking playback started makes this notice fire once per request.
                    playbackStarted = true
                    Log.w("PlayerEngine", "nothing has arrived 15s after asking, and no error was reported — telling the viewer")
                    val ui = uiState.value
                    uiState.value = ui.copy(
                        isBuffering = !uiState.value.isLoading,
                        loadingStatus = context.getString(
                            R.string.player_error_no_stream,
                            context.getString(R.string.player_no_stream_cause),
                            context.getString(R.string.player_no_stream_advice),
                        ),
                    )
                }
            }

            // Tell the viewer when the provider answered a live request with a stand-in stream.
            if (streamType == StreamType.LIVE && uiState.value.providerNotice == null) {
                // A cached entry for the current sourceUrl triggers the notice; a null sourceUrl
                // or no entry leaves it unset.
                val cached = sourceUrl?.let { StreamUrlCache.getCachedUrl(it) }
                if (cached != null) {
                    // The query string is dropped and only the last path segment is logged.
                    val fed = cached.substringBefore('?')
                    Log.w("PlayerEngine", "the provider answered with a stand-in: ${fed.substringAfterLast('/')}")
                    uiState.value = PlayerViewModel.reconcileState(
                        uiState.value.copy(providerNotice = context.getString(R.string.player_error_enigma2_busy)),
                    )
                }
            }

            if (usesMpv) {
                if (!mpvEngine.ready) {
                    val now = SystemClock.elapsedRealtime()
                    // Pulses are logged at most every 4 s, timed by pulseAtMs, which both engine
                    // paths share.
                    if (now - pulseAtMs >= 4_000) {
                        pulseAtMs = now
                        val ui = uiState.value
                        // Each mpv read is wrapped so a failing call logs -1 rather than ending
                        // the loop.
                        Log.i("PlayerEngine", "pulse: mpv pos=${runCatching { mpvEngine.positionMs }.getOrDefault(-1L)} " +
                            "duration=${runCatching { mpvEngine.durationMs }.getOrDefault(-1L)} attempt=$loadAttempt ui[loading=${ui.isLoading} " +
                            "buffering=${ui.isBuffering} status=${ui.loadingStatus?.lines()?.firstOrNull() ?: "-"} " +
                            "error=${ui.errorMessage?.lines()?.firstOrNull() ?: "-"}]")
                    }
                }
            } else currentPlayer()?.let { player ->
                if (!player.isPlaying) {
                    val now = SystemClock.elapsedRealtime()
                    if (now - pulseAtMs >= 4_000) {
                        pulseAtMs = now
                        // Any state other than the three named, in practice ENDED, prints as
                        // ended.
                        val state = when (player.playbackState) {
                            Player.STATE_IDLE -> "idle"
                            Player.STATE_BUFFERING -> "buffering"
                            Player.STATE_READY -> "ready"
                            else -> "ended"
                        }
                        val ui = uiState.value
                        // Only the first line of the status and error text is logged.
                        Log.i("PlayerEngine", "pulse: $state playWhenReady=${player.playWhenReady} pos=${player.currentPosition} " +
                            "buffered=${player.bufferedPosition} picture=$pictureShown attempt=$loadAttempt ui[loading=${ui.isLoading} " +
                            "buffering=${ui.isBuffering} status=${ui.loadingStatus?.lines()?.firstOrNull() ?: "-"} " +
                            "error=${ui.errorMessage?.lines()?.firstOrNull() ?: "-"}]")
                    }
                } else if (player.currentPosition > 20_000L && uiState.value.providerNotice != null) {
                    // The notice is cleared, along with reconnectCount, only after 20 s of playing
                    // and only when StreamUrlCache.lastUrl is null.
                    if (StreamUrlCache.lastUrl == null) {
                        reconnectCount = 0
                        uiState.value = uiState.value.copy(providerNotice = null)
                    }
                }
            }
            // Sets the half-second cadence every interval above is sampled at, so each timing is
            // accurate to about 500 ms.
            delay(500)
        }
        }
    }
}
