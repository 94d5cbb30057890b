/*
 * Relays player callbacks to the view model, which holds every flag and job this listener reads
 * and writes, such as firstFrameRendered, bufferingSince, retryAttempts and pictureWatchdog.
 * onPlaybackStateChanged arms a no-picture watchdog when playback is ready but no frame has
 * rendered, and onRenderedFirstFrame cancels it. onCues sets the first-caption flag and
 * onMediaItemTransition clears it, so each media item gets one track refresh on its first caption.
 * Errors run through an ordered chain: decoder errors, fatal HTTP errors, the engine's source
 * handler, timeshift fallbacks, queue skipping, reconnect, and finally an error message.
 */
package app.player2

import android.os.SystemClock
import android.util.Log
import androidx.lifecycle.viewModelScope
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import androidx.media3.common.VideoSize
import androidx.media3.common.text.CueGroup
import com.brivetor.app.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import playback.DecoderErrors

/**
 * Translates ExoPlayer callbacks into [PlayerViewModel] state changes: first frame,
 * first caption text, playback state, tracks, video size and errors.
 */
internal class PlayerEventListener(private val engine: PlayerViewModel) : Player.Listener {

        override fun onCues(cueGroup: CueGroup) {
            // When the engine says to ignore cues, the first-caption flag is left untouched.
            if (engine.shouldIgnoreCues()) return

            // Empty cue groups, which clear the captions, do not count; only the first non-empty
            // group per media item gets past here.
            if (cueGroup.cues.isNotEmpty() && !engine.firstCaptionSeen) {
                engine.firstCaptionSeen = true
                Log.i("PlayerTracks", "first caption text arrived")
                // Track info is refreshed now that caption text exists; nothing happens if there
                // is no current player.
                engine.currentPlayer()?.let { engine.updateTracks(it.currentTracks) }
            }
        }

        /**
         * Clearing the flag lets the next item's first caption trigger the track refresh again.
         */
        override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) { engine.firstCaptionSeen = false }

        override fun onPlaybackStateChanged(state: Int) {
        val playing = state == Player.STATE_READY
        // isLoading is true while buffering, or in any non-ready state while a retry job is
        // active; for example STATE_IDLE with an active retryJob keeps the spinner. Only READY
        // clears reconnecting, status and error; other states keep them.
        engine.uiState.value = engine.uiState.value.let {
            it.copy(
                isReconnecting = if (playing) false else it.isReconnecting,
                isLoading = state == Player.STATE_BUFFERING || (!playing && engine.retryJob?.isActive == true),
                loadingStatus = if (playing) null else it.loadingStatus,
                errorMessage = if (playing) null else it.errorMessage
            )
        }
        if (playing && engine.retryAttempts > 0) engine.retryAttempts = 0

        // Ready but no picture yet: if the stream carries video, arm the no-picture
        // watchdog unless one is already running. onRenderedFirstFrame() cancels it.
        if (playing && !engine.firstFrameRendered && !engine.pictureCheckDisabled && engine.pictureWatchdog == null) {
            engine.currentPlayer()?.let { player ->
                val hasVideo = player.videoFormat != null ||
                    player.currentTracks.groups.any { it.type == C.TRACK_TYPE_VIDEO }
                // When the video format is not yet known, the track groups decide whether the
                // stream carries video.
                val item = player.currentMediaItem
                if (hasVideo && item != null) {
                    val channelId = engine.uiState.value.currentChannelId
                    // The watchdog gets the player, item and channel id captured at this moment.
                    engine.pictureWatchdog = engine.viewModelScope.launch { engine.noPictureWatchdog(player, item, channelId) }
                }
            }
        }

        // A buffering stall of at least 1.2 s that ends while playing gets one nudge
        // (at most every 8 s): live streams jump to the live edge, others re-seek in place.
        val player = engine.currentPlayer()
        if (player != null) {
            val now = SystemClock.elapsedRealtime()
            when (state) {
                Player.STATE_BUFFERING ->
                    if (engine.bufferingSince == 0L) engine.bufferingSince = now
                Player.STATE_READY -> {
                    // For example, buffering that starts at 10_000 and ends READY at 11_500 gives
                    // 1_500 ms, enough for a nudge if the last one was at least 8 s ago. READY
                    // without a preceding BUFFERING gives 0.
                    val bufferedMs = if (engine.bufferingSince == 0L) 0L else now - engine.bufferingSince
                    engine.bufferingSince = 0L
                    if (bufferedMs >= 1_200L && now - engine.lastStallRecovery >= 8_000L &&
                        player.isPlaying
                    ) {
                        // The timestamp is set before seeking, so the buffering caused by the seek
                        // cannot trigger another nudge within 8 s.
                        engine.lastStallRecovery = now
                        // Any exception thrown by the seek is swallowed.
                        runCatching {
                            if (player.isCurrentMediaItemLive) {
                                player.seekToDefaultPosition()
                            } else {
                                player.seekTo(player.currentPosition)
                            }
                        }
                    }
                }
                else -> engine.bufferingSince = 0L
            }
        }

        // Everything below runs only when the stream has ended.
        if (state != Player.STATE_ENDED) return

        // A timeshift over a running recording reached its end: resume the recording
        // file from the position reached.
        if (engine.uiState.value.isTimeshift && engine.uiState.value.timeshiftRecording) {
            // The pending flag stops repeated ENDED callbacks from scheduling several reopens; it
            // is cleared in finally even if a step throws.
            if (!engine.recordingReopenPending) {
                val recordingPlayer = engine.recordingPlayer
                val session = engine.timeshiftBuffer.sessionState.value
                if (recordingPlayer != null && session != null) {
                    val file = session.file
                    // The position is read before the delay, and a negative value is clamped to 0.
                    val position = recordingPlayer.currentPosition.coerceAtLeast(0L)
                    engine.recordingReopenPending = true
                    engine.viewModelScope.launch {
                        delay(500)
                        try {
                            recordingPlayer.stop()
                            recordingPlayer.clearMediaItems()
                            // The position reached travels in the URI fragment, and the seek below
                            // also starts playback there.
                            val uri = android.net.Uri.fromFile(file).buildUpon()
                                .fragment("timeshift:$position").build()
                            recordingPlayer.setMediaItem(MediaItem.fromUri(uri))
                            recordingPlayer.prepare()
                            recordingPlayer.seekTo(position)
                            recordingPlayer.play()
                            engine.uiState.update { s -> s.copy(pausedWallMs = null, pausedAtMs = 0L) }
                        } finally {
                            engine.recordingReopenPending = false
                        }
                    }
                }
            }
            // In timeshift-recording mode ENDED never falls through to the queue or to reconnect,
            // even when no reopen was scheduled.
            return
        }
        if (engine.isQueuePlayback()) {
            engine.advanceQueue()
            // The queue is advanced first, so playQueueItem(null) plays the next item.
            engine.playQueueItem(null)
            return
        }
        // Otherwise playback is marked ended, progress updates stop and a reconnect is scheduled.
        engine.setPlaybackEnded(true)
        engine.stopProgressUpdates()
        engine.scheduleReconnect()
    }

        override fun onPlayerError(error: PlaybackException) {
        // An error the retry coordinator is already handling is not processed again.
        if (engine.retryInProgress && engine.playbackError === error) return

        // Diagnostics are reported only while errorReported is false, and nothing here resets it.
        if (!engine.errorReported) {
            engine.errorReported = true
            engine.diagnostics.fail(
                currentMode = engine.playerMode.name,
                title = engine.uiState.value.title,
                streamUrl = engine.uiState.value.streamUrl,
                code = error.errorCodeName,
                errorMessage = error.message,
                playerType = "exo",
                action = "before_fallback",
                error = error,
                sessionId = engine.sessionId
            )
        }

        // Decoder failure: stop retrying and show the decoder error.
        if (DecoderErrors.isDecoderError(error)) {
            // Any pending retry is cancelled so it cannot restart the stream after a decoder
            // failure.
            engine.retryJob?.cancel()
            engine.playbackError = error
            engine.uiState.value = engine.uiState.value.copy(
                isReconnecting = false,
                isLoading = false,
                errorMessage = engine.appContext.getString(R.string.player_stream_stopped)
            )
            return
        }

        // Fatal HTTP error outside timeshift: try another source from the last
        // position, otherwise show the error.
        if (isFatalHttpError(error) && !engine.uiState.value.isTimeshift) {
            engine.retryJob?.cancel()
            engine.playbackError = error
            // The player's position is used when positive, otherwise the last position in the UI
            // state; a player reset to 0 after the failure falls back to positionMs.
            val code = engine.currentPlayer()?.currentPosition?.takeIf { it > 0 } ?: engine.uiState.value.positionMs
            // A true result means another source took over, so no error is shown.
            if (engine.tryAlternateSource(code)) return
            engine.uiState.update { st ->
                st.copy(
                    isReconnecting = false,
                    isLoading = false,
                    loadingStatus = null,
                    errorMessage = engine.errorMessageFor(error)
                )
            }
            return
        }

        // The engine's source handler gets the error before it is stored; true ends processing
        // here.
        if (engine.handleSourceError(error)) return
        engine.playbackError = error

        // A failed timeshift: try the .ts form of the archive once, otherwise return to live.
        if (engine.uiState.value.isTimeshift) {
            // A fatal HTTP error is taken as a refusal and stored below as timeshiftRefused.
            val verdict = isFatalHttpError(error)
            if (engine.uiState.value.isTimeshift || engine.uiState.value.livePausedAtMillis != null) {
                val vod = engine.timeshiftStartMs
                // tsFormTried allows a single .ts attempt, and nothing here resets it.
                if (vod != null && !engine.tsFormTried) {
                    engine.tsFormTried = true
                    Log.i("Timeshift", "no HLS archive here — trying the .ts form")
                    engine.currentChannel()?.let { channel ->
                        engine.viewModelScope.launch { engine.requestTimeshift(channel, vod, "ts") }
                    }
                    // This returns whether or not a current channel was found.
                    return
                }
                Log.i(
                    "Timeshift",
                    if (verdict) {
                        "the provider refused the archive for this account — returning to live"
                    } else {
                        "provider has no recording for this channel — returning to live"
                    }
                )
                // Timeshift is switched off and, after 400 ms, the engine zaps back to the current
                // channel through onZapTo.
                engine.setTimeshift(false)
                engine.uiState.value = engine.uiState.value.copy(
                    isRetrying = true,
                    timeshiftRefused = verdict
                )
                engine.viewModelScope.launch {
                    delay(400)
                    engine.onZapTo?.invoke(engine.currentChannel())
                }
            }
            return
        }

        if (engine.isQueuePlayback()) {
            // During queue playback, errors go to playQueueItem(null) without advancing the queue
            // or reconnecting.
            engine.playQueueItem(null)
            return
        }

        // Reconnectable errors resume from the last position; a fatal HTTP error
        // first gets the chance of another source.
        if (PlayerViewModel.RECONNECT_ERROR_CODES.contains(error.errorCode)) {
            // The position rule is the same as for fatal HTTP errors: the player's position if
            // positive, otherwise the UI state's.
            val lastMs = engine.currentPlayer()?.currentPosition?.takeIf { it > 0L } ?: engine.uiState.value.positionMs
            if (isFatalHttpError(error) && engine.tryAlternateSource(lastMs)) return
            engine.reconnectFrom(lastMs)
            return
        }

        // Errors that no branch above handled are shown as a message, with loading and
        // reconnecting cleared.
        engine.uiState.value = engine.uiState.value.copy(
            isReconnecting = false,
            isLoading = false,
            errorMessage = engine.errorMessageFor(error)
        )
    }

        override fun onRenderedFirstFrame() {
            // The log line is written only for the first frame.
            if (!engine.firstFrameRendered) {
                Log.i("PlayerEngine", "first picture on screen")
            }
            engine.firstFrameRendered = true
            // A picture clears the trouble note and the picture retry count.
            if (engine.uiState.value.troubleNote != null) {
                // The picture retry count is reset only when a trouble note was showing.
                engine.pictureRetries = 0
                engine.uiState.value = engine.uiState.value.copy(troubleNote = null)
            }
            engine.pictureWatchdog?.cancel()
            engine.pictureWatchdog = null
        }

        /**
         * Every track change is passed to the engine.
         */
        override fun onTracksChanged(tracks: Tracks) { engine.updateTracks(tracks) }

        override fun onVideoSizeChanged(videoSize: VideoSize) {
        // A size with zero or negative width or height is ignored.
        if (videoSize.width <= 0 || videoSize.height <= 0) return
        // While a trouble note is shown, the resolution text is cleared but the aspect ratio still
        // updates; for example 1920x1080 gives 1.777…
        val blacked = engine.uiState.value.troubleNote != null
        engine.uiState.value = engine.uiState.value.copy(
                resolution = if (blacked) null else "${videoSize.width}x${videoSize.height}",
                aspectRatio = if (videoSize.height > 0) videoSize.width.toFloat() / videoSize.height.toFloat() else null
        )
    }

}
