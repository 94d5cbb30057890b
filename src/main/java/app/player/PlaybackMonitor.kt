/*
 * Runs an endless health loop for the player engine, waking every 500 ms to refresh state and then
 * run a fixed series of checks against the active backend. Each check keeps its own timestamps in
 * engine fields or in health, so state carries across ticks: a clock-drift measurement that nudges
 * playback speed, a session-length cap, one stall watchdog chosen by backend (mpv, Android
 * MediaPlayer when isLive2, otherwise ExoPlayer), a 15 s no-start notice, a notice when
 * PlayerHolder.isStandIn matches the last URL, and a throttled diagnostic log line. All intervals
 * use SystemClock.elapsedRealtime, so they keep counting through wall-clock changes, and the loop
 * ends only when its coroutine is cancelled.
 */
package app.player

import app.player2.MpvEngine
import app.player2.PlayerViewModel

import android.os.SystemClock
import android.util.Log
import androidx.media3.common.Player
import app.catalog.PlayerHolder
import java.util.Locale
import kotlinx.coroutines.delay

private const val MAX_SESSION_MS = 25L * 60_000
private const val LIVE_SESSION_MS = 3L * 60_000

internal suspend fun PlayerViewModel.monitorPlayback() {
        // Start of the current buffering run, kept across the stall restarts below. Zero means none.
        var stallRunStartMs = 0L
        while (true) {
            refreshState()

            PlayerViewModel.NETWORK_ERROR_CODES

            // Clock drift: compare how far the content position moves against
            // wall-clock time during steady playback and, when playback runs
            // slow over a long window, raise the playback speed slightly.
            run {
                // MONOTONIC timer for the actual drift measurement (currentPosition
                // is in content-time, not wall-clock, so use SystemClock.elapsedRealtime).
                val p = health.player
                // With no player the whole drift step is skipped and its stored window is left
                // untouched.
                if (p != null) {
                    val now = SystemClock.elapsedRealtime()
                    // A failing currentPosition read yields null, which skips this tick without
                    // disturbing the stored window.
                    val posMs = try { p.currentPosition } catch (_: Throwable) { null }
                    if (posMs != null) {
                        // Zeroing lastTickMs whenever playback stops makes the first playing tick
                        // afterwards open a fresh interval, so paused time is never counted as
                        // wall time; the accumulators themselves are kept.
                        if (!p.isPlaying) {
                            health.lastTickMs = 0L
                        } else if (health.lastTickMs == 0L) {
                            health.lastTickMs = now
                            health.lastMediaMs = posMs
                        } else {
                            // Each tick compares one roughly 500 ms step: for example wallDelta
                            // 500 and mediaDelta 480 differ by 20 and are counted, while a 10 s
                            // seek gives a difference near 9,500 and the step is dropped.
                            val wallDelta = now - health.lastTickMs
                            val mediaDelta = posMs - health.lastMediaMs
                            health.lastTickMs = now
                            health.lastMediaMs = posMs
                            // Sanity: only count over windows where both progressed
                            // by a similar amount (no big seeks/rebuffers).
                            if (wallDelta > 0 && kotlin.math.abs(mediaDelta - wallDelta) <= 250) {
                                // Only accepted steps add to the accumulators, so their ratio
                                // reflects steady playback alone.
                                health.wallAccumMs += wallDelta
                                health.mediaAccumMs += mediaDelta
                                // Apply correction at a SLOW cadence (every 4 min of
                                // continuous playback) so we don't pop the speed every
                                // 500 ms when the media/wall ratio briefly crosses
                                // the threshold. The accumulator resets on each
                                // correction, so the next measurement window is fresh.
                                val cb = health.speedCallback
                                // Once both 240,000 ms conditions hold, this check runs on every
                                // accepted tick; when the ratio is above the threshold nothing is
                                // reset and the measured window keeps growing.
                                if (cb != null &&
                                    health.wallAccumMs >= 240_000L &&
                                    (SystemClock.elapsedRealtime() - health.lastCorrectionMs) >= 240_000L
                                ) {
                                    // For example 239,760 ms of media over 240,000 ms of wall time
                                    // gives 0.999, which is under the threshold.
                                    val ratio = health.mediaAccumMs.toDouble() / health.wallAccumMs
                                    // Below 0.9995 = clock running > 0.05% slow over a
                                    // sustained 4-min window.
                                    if (!ratio.isNaN() && ratio > 0.0 && ratio <= 0.9995) {
                                        health.lastCorrectionMs = SystemClock.elapsedRealtime()
                                        // The speed is the inverse ratio clamped to 1.0–1.004: a
                                        // ratio of 0.999 gives about 1.001, while 0.99 would give
                                        // 1.0101 and is capped at 1.004.
                                        val correction = (1.0 / ratio).coerceIn(1.0, 1.004).toFloat()
                                        Log.i("PlaybackHealth", "clock running slow: ratio ${"%.5f".format(Locale.US, ratio)} over ${health.wallAccumMs / 60_000}min — correcting speed to $correction")
                                        // speedCallback receives only the factor; applying it to
                                        // the player is up to whoever registered it.
                                        cb(correction)
                                        health.wallAccumMs = 0
                                        health.mediaAccumMs = 0
                                        // Clearing lastTickMs as well makes the next tick open a
                                        // new interval instead of measuring across the correction.
                                        health.lastTickMs = 0  // restart interval tracking
                                    }
                                    // Above 0.9995 = clock OK, leave at 1.0.
                                }
                            }
                        }
                    }
                }
            }

            // Session cap: report the session once it has run past the cap
            // (shorter for LIVE).
            if (!health.sessionReported) {
                // The cap is 3 minutes (180,000 ms) when mode is exactly "LIVE" and 25 minutes
                // (1,500,000 ms) for any other mode.
                val cap = if (health.mode == "LIVE") LIVE_SESSION_MS else MAX_SESSION_MS
                val elapsed = SystemClock.elapsedRealtime() - health.sessionStartMs
                if (elapsed >= cap) {
                    // Setting sessionReported before the call means later ticks skip this block,
                    // so the cap fires once.
                    health.sessionReported = true
                    // The reason passed is "live" for LIVE mode and "timer" for every other mode.
                    health.endSessionDueToCap(if (health.mode == "LIVE") "live" else "timer")
                }
            }

            // ─── mpv stall watchdog ─────────────────────────────────────
            // mpv may stop advancing without reporting an error. If the
            // position stood still for 8s after moving forward and the
            // cache time did not grow either, start the stream again.
            if (isMpv) {
                // The watchdog is paused while switching streams, while lastPlayStart is set and
                // while a retry job is active, so it never stacks a restart on one already in
                // progress.
                if (!isSwitching && lastPlayStart == null && (retryJob == null || !retryJob!!.isActive)) {
                    val now = SystemClock.elapsedRealtime()
                    // A failed read counts as position 0, which compares as a backward move
                    // against any positive earlier position.
                    val posNow = runCatching { (backend as MpvEngine).positionMs }.getOrNull() ?: 0L
                    // lastCheckMs holds the last sampled position and durationMs the
                    // elapsed-realtime of the last change; a negative lastCheckMs means no sample
                    // has been taken yet.
                    val lastPos = lastCheckMs
                    val stallThresholdMs = 8000L
                    if (lastPos < 0) {
                        // first sample — initialise
                        lastCheckMs = posNow
                        durationMs = now
                    } else if (posNow > lastPos) {
                        lastCheckMs = posNow
                        durationMs = now
                        // fadingOut records forward progress since the last backward move; only
                        // with it set can a frozen position trigger a restart.
                        fadingOut = true
                    } else if (posNow < lastPos) {
                        lastCheckMs = posNow
                        durationMs = now
                        // A backward move, such as a seek back or a restarted stream, clears
                        // fadingOut so a freeze right after it is not treated as a stall.
                        fadingOut = false
                    } else {
                        // position frozen — check cache-time
                        val cacheNow = runCatching { (backend as MpvEngine).durationMs }.getOrNull() ?: 0L
                        val lastCacheMs = lastBufferMs

                        // Growing cache resets the stall timer, so the 8 s count starts only once
                        // both position and cache have stopped.
                        if (cacheNow > lastCacheMs) {
                            // Cache still growing: keep waiting.
                            lastBufferMs = cacheNow
                            durationMs = now
                        } else {
                            // Cache frozen as well: only a stall after forward
                            // progress triggers a restart.
                            if (fadingOut) {
                                // A durationMs of 0 is treated as not yet timed and starts the
                                // clock here.
                                if (durationMs == 0L) {
                                    durationMs = now
                                } else if ((now - durationMs) >= stallThresholdMs) {
                                    durationMs = now
                                    Log.i("PlayerEngine", "mpv has not advanced for 8s and reported nothing — starting the stream again")
                                    // When isReady() a reconnect is scheduled; otherwise
                                    // retryOrShowError gets lastPos, the frozen position.
                                    if (isReady()) scheduleReconnect(null) else retryOrShowError(lastPos)
                                }
                            } else {
                                // A freeze with no prior forward progress keeps resetting the
                                // timer, so it never reaches the threshold.
                                durationMs = now
                            }
                        }
                    }
                }
            } else if (isLive2) {
                // Android MediaPlayer watchdog: reconnect after 20s of
                // buffering without progress.
                if (!isReady() || uiState.value.stopped || mediaPlayer == null) {
                    // Not ready, stopped or no MediaPlayer: nothing to watch.
                } else if (!adsEnabled) {
                    // With adsEnabled false the timer is cleared on every tick, so this watchdog
                    // stays inactive until adsEnabled is true again.
                    bufferedMs2 = 0L
                } else if (retryJob == null || !retryJob!!.isActive) {
                    val now = SystemClock.elapsedRealtime()
                    val buffering = uiState.value.buffering
                    // A bufferedMs2 of 0 means no stall is being timed; timing starts on the first
                    // tick that sees buffering.
                    if (bufferedMs2 == 0L) {
                        if (buffering) {
                            bufferedMs2 = now
                        }
                    } else {
                        // The stall is measured from that first buffering tick: for example
                        // started at 50,000 and checked at 70,000 gives 20,000 ms, which fires.
                        val stalledMs = now - bufferedMs2
                        if (stalledMs >= 20_000L) {
                            bufferedMs2 = 0L
                            // Turning off isAutoPlayEnabled and adsEnabled sends later ticks into
                            // the adsEnabled branch above, so this reconnect fires once until
                            // adsEnabled is turned back on.
                            isAutoPlayEnabled = false
                            adsEnabled = false
                            Log.w("PlayerEngine", "Android MediaPlayer made no progress for ${stalledMs / 1000}s; reconnecting")
                            // isPlaying acts here as a once-only flag for the analytics report.
                            if (!isPlaying) {
                                isPlaying = true
                                analytics2.logError(
                                    contentType.name,
                                    uiState.value.channelName,
                                    lastUrl,
                                    "ANDROID_MEDIA_PLAYER_STALLED",
                                    "No prepare/buffering progress for ${stalledMs / 1000}s",
                                    engineKind = "android",
                                    retryType = "stall",
                                )
                            }
                            // The reconnect is scheduled whether or not the report was sent.
                            scheduleReconnect(null)
                        }
                    }
                }
            } else {
                // ─── ExoPlayer stall watchdog ──────────────────────────────
                // ExoPlayer can sit in STATE_BUFFERING with playWhenReady set
                // and no error raised. After 8s of that the stream is started
                // again: a reconnect when ready, otherwise a relaunch at the
                // current position. Recordings and local files that buffered
                // up to their end are treated as finished instead.
                val p = exoPlayer()
                if (p != null) {
                    val state = p.playbackState
                    val playWhenReady = p.playWhenReady
                    // Only BUFFERING with playWhenReady set counts; paused buffering or any other
                    // state leaves the timer as it is.
                    if (state == Player.STATE_BUFFERING && playWhenReady) {
                        // A startTimeMs of 0 means no stall is being timed, so the first such
                        // buffering tick records the start.
                        if (startTimeMs == 0L) {
                            startTimeMs = SystemClock.elapsedRealtime()
                        } else {
                            val stalledMs = SystemClock.elapsedRealtime() - startTimeMs
                            // Recordings and local streams get the end-of-data check below; all
                            // other content goes straight to the stall handling.
                            val isVodFile = contentType == ContentType.RECORDING || isLocalStream()

                            // Some files claim a longer duration than their data.
                            // Once playback is within 1.5s of a buffered position
                            // that stopped growing, the file really is over: stop
                            // and tell the viewer instead of waiting forever.
                            if (isVodFile &&
                                p.bufferedPosition > 0L &&
                                p.currentPosition >= p.bufferedPosition - 1500L) {
                                // For example bufferedPosition 600,000 with currentPosition
                                // 598,600 is within 1,500 ms, so the file is treated as ended;
                                // isPlaying2 makes this happen only once.
                                if (!isPlaying2) {
                                    isPlaying2 = true
                                    Log.i("PlayerEngine", "the file ends at ${p.currentPosition / 1000}s, whatever its header says")
                                    // Clearing playWhenReady stops playback and also takes the
                                    // player out of the watched BUFFERING-with-playWhenReady
                                    // condition on later ticks.
                                    p.playWhenReady = false
                                    // The message comes from a string resource, and loading,
                                    // buffering and status are cleared in the same copy.
                                    uiState.value = uiState.value.copy(
                                        loading = false,
                                        buffering = false,
                                        statusText = null,
                                        errorMessage = context.getString(2131624532),
                                    )
                                }
                            } else {
                                // An enigma2 source may still be delivering data while
                                // ExoPlayer reports buffering: hold off for up to 30s
                                // as long as the buffer grew within the last 8s.
                                val tracker = enigmaTracker
                                // A URL is taken only when isReady(), preferring currentStream()'s
                                // url and falling back to channel.url, so the enigma2 hold applies
                                // only to a ready stream.
                                val url = if (isReady()) currentStream()?.url ?: channel.url else null
                                val nowMs = SystemClock.elapsedRealtime()
                                val bufferedMs = p.bufferedPosition
                                var stillFeeding = false
                                if (url != null && url.startsWith("enigma2:")) {
                                    // The tracker resets when the URL changes or stalledMs drops
                                    // below its last value, which means a new stall timing has
                                    // begun.
                                    if (tracker.url != url || stalledMs < tracker.lastStalledMs) {
                                        tracker.maxBufferedMs = -1L
                                        tracker.lastGrowthMs = 0L
                                        tracker.lastStalledMs = -1L
                                        tracker.url = url
                                    }
                                    tracker.lastStalledMs = stalledMs
                                    // maxBufferedMs keeps the highest buffered position seen, and
                                    // lastGrowthMs moves only when that maximum rises above 0.
                                    if (bufferedMs > tracker.maxBufferedMs) {
                                        tracker.maxBufferedMs = bufferedMs
                                        if (bufferedMs > 0L) {
                                            tracker.lastGrowthMs = nowMs
                                        }
                                    }
                                    // For example stalled 20 s with the last growth 5 s ago holds
                                    // off the restart; once stalled reaches 30 s, or 8 s pass
                                    // without growth, the hold ends.
                                    stillFeeding = stalledMs < 30_000L &&
                                        tracker.lastGrowthMs > 0L &&
                                        nowMs - tracker.lastGrowthMs < 8_000L
                                } else {
                                    // Non-enigma2 or not-ready streams clear the tracker, so a
                                    // later enigma2 stream starts from a clean record.
                                    tracker.url = null
                                    tracker.maxBufferedMs = -1L
                                    tracker.lastGrowthMs = 0L
                                    tracker.lastStalledMs = -1L
                                }

                                // Without the enigma2 hold, a restart fires after 8 s of
                                // buffering, and resetting startTimeMs means any further restart
                                // needs another 8 s.
                                if (stallRunStartMs == 0L) stallRunStartMs = nowMs - stalledMs
                                val stalledTotalMs = nowMs - stallRunStartMs
                                if (stalledMs >= 8_000L && !stillFeeding) {
                                    // Real stall: 8s of BUFFERING, no error,
                                    // not yet at the file's true end.
                                    startTimeMs = SystemClock.elapsedRealtime()
                                    Log.i("PlayerEngine", "nothing has arrived for ${stalledMs / 1000}s and no error was reported — starting the stream again")
                                    // A ready stream reconnects; otherwise retryOrShowError gets
                                    // the current position, clamped to at least 0.
                                    if (isReady()) scheduleReconnect(null)
                                    else retryOrShowError(p.currentPosition.coerceAtLeast(0L))
                                }
                                if (!stillFeeding && !isPlaying && stalledTotalMs >= 45_000L) {
                                    isPlaying = true
                                    analytics2.logError(
                                        contentType.name,
                                        uiState.value.channelName,
                                        uiState.value.engineLabel,
                                        "STALLED_NO_ERROR",
                                        "stalled ${stalledTotalMs / 1000}s after ${p.currentPosition / 1000}s played, " +
                                            "engine=$mediaId, " +
                                            "video=${p.videoFormat?.sampleMimeType ?: "?"}, " +
                                            "audio=${p.audioFormat?.sampleMimeType ?: "?"}",
                                        engineKind = mediaId,
                                        retryType = "stall",
                                        codec = audioCodec,
                                    )
                                }
                            }
                        }
                    } else if (p.isPlaying) {
                        stallRunStartMs = 0L
                    }
                }
            }

            // Nothing has arrived 15s after the stream was requested and no
            // error was reported: tell the viewer.
            if (!ended && lastPositionMs != 0L) {
                // lastPositionMs is read as the elapsed-realtime of the stream request, with 0
                // meaning none, and ended keeps the notice to one per request.
                val p = exoPlayer()
                // The notice is withheld if hasAudio is set, the player is playing, an error or
                // retry is pending, or an error message is already shown.
                if (p != null && !hasAudio && !p.isPlaying
                    && playbackError == null && retryCount <= 0
                    && uiState.value.errorMessage == null
                ) {
                    val wallNowMs = SystemClock.elapsedRealtime()
                    val askedAtMs = lastPositionMs
                    // For example a request at 40,000 checked at 55,000 gives 15,000 ms, so the
                    // grace period has passed.
                    val silentMs = wallNowMs - askedAtMs
                    val gracePassed = silentMs >= 15_000L
                    if (gracePassed) {
                        // ended is set first so later ticks skip this block.
                        ended = true
                        Log.w("PlayerEngine", "nothing has arrived 15s after asking, and no error was reported — telling the viewer")
                        // buffering is set to the opposite of the current loading flag, and the
                        // status text is a format resource given the headline and advice as
                        // arguments.
                        uiState.value = uiState.value.copy(
                            buffering = !uiState.value.loading,
                            statusText = context.getString(
                                app.playerapi.R.string.player_stale_resume_warning,
                                "We couldn't start this channel.",
                                "It may be temporarily unavailable. Try again later, " +
                                    "or choose another channel. If it keeps happening, " +
                                    "contact your provider.",
                            ),
                        )
                    }
                }
            }

            // A provider may answer a LIVE request with a stand-in stream
            // instead of an error; show a notice when that happens.
            if (contentType == ContentType.LIVE && uiState.value.streamUrl == null) {
                // Requiring streamUrl to be null means the notice is set once; it is triggered by
                // a non-null reason from PlayerHolder.isStandIn for lastUrl.
                lastUrl?.let { PlayerHolder.isStandIn(it) }?.let { reason ->
                    val withoutQuery = reason.substringBefore('?')
                    // The log drops any query string and keeps only the last path segment of the
                    // reason.
                    Log.w("PlayerEngine", "the provider answered with a stand-in: ${withoutQuery.substringAfterLast('/')}")
                    // streamUrl carries the notice label, and the updated state passes through
                    // resetPlaybackState before replacing the UI state.
                    uiState.value = resetPlaybackState(
                        uiState.value.copy(
                            streamUrl = context.getString(
                                app.playerapi.R.string.freededtv_substitute_label,
                            ),
                        ),
                    )
                }
            }
            // ─── DIAGNOSTIC PULSE ─────────────────────────────────────────
            // At most one log line every 4s while nothing is playing:
            // pos, duration, retry attempt, ui[loading, buffering, status, error].
            run {
                // mpv and ExoPlayer log different fields but share lastPositionMs2 as the 4 s
                // throttle timestamp.
                if (isMpv) {
                    // An idle mpv logs nothing.
                    if ((backend as MpvEngine).isIdle) return@run
                    val nowMs = SystemClock.elapsedRealtime()
                    if (nowMs - lastPositionMs2 < 4_000L) return@run
                    lastPositionMs2 = nowMs
                    val ui = uiState.value
                    // Failed reads log -1 so they stand apart from a real position of 0.
                    val pos = runCatching { (backend as MpvEngine).positionMs }.getOrNull() ?: -1L
                    val dur = runCatching { (backend as MpvEngine).durationMs }.getOrNull() ?: -1L
                    val att = retryCount
                    val ld = ui.loading
                    val buf = ui.buffering
                    // Only the first line of the status and error text is logged, or "-" when
                    // absent.
                    val st = ui.statusText?.lines()?.firstOrNull() ?: "-"
                    val err = ui.errorMessage?.lines()?.firstOrNull() ?: "-"
                    Log.i("PlayerEngine", "pulse: mpv pos=$pos duration=$dur attempt=$att ui[loading=$ld buffering=$buf status=$st error=$err]")
                    return@run
                }
                exoPlayer()?.let { p ->
                    if (p.isPlaying) {
                        // Healthy playback past 20s clears the stand-in notice,
                        // unless a stand-in is still active.
                        if (p.currentPosition > 20_000L && uiState.value.streamUrl != null) {
                            // Playback past 20 s with a notice in streamUrl clears the notice and
                            // retryCount2, unless PlayerHolder.activeStandIn is set.
                            if (PlayerHolder.activeStandIn == null) {
                                retryCount2 = 0
                                uiState.value = uiState.value.copy(
                                    streamUrl = null,
                                )
                            }
                        }
                        // Returning here means the pulse logs only while the player is not
                        // playing.
                        return@let
                    }
                    val nowMs = SystemClock.elapsedRealtime()
                    if (nowMs - lastPositionMs2 < 4_000L) return@let
                    lastPositionMs2 = nowMs
                    // Any state other than idle, buffering or ready is logged as ended.
                    val stateName = when (p.playbackState) {
                        Player.STATE_IDLE -> "idle"
                        Player.STATE_BUFFERING -> "buffering"
                        Player.STATE_READY -> "ready"
                        else -> "ended"
                    }
                    val ui = uiState.value
                    val pos = p.currentPosition
                    // dur holds bufferedPosition, not the duration, and is logged as buffered.
                    val dur = p.bufferedPosition
                    val attempt = retryCount
                    val ld = ui.loading
                    val buf = ui.buffering
                    val st = ui.statusText?.lines()?.firstOrNull() ?: "-"
                    val err = ui.errorMessage?.lines()?.firstOrNull() ?: "-"
                    Log.i("PlayerEngine", "pulse: $stateName playWhenReady=${p.playWhenReady} pos=$pos buffered=$dur picture=${hasAudio} attempt=$attempt ui[loading=$ld buffering=$buf status=$st error=$err]")
                }
            }

            // The 500 ms pause sets the tick; thresholds are compared against elapsed time, so
            // detection can lag a threshold by up to one tick plus the time the checks take.
            delay(500L)
        }
    }
