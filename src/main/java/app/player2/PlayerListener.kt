/*
 * Turns Media3 player events into loading, error and timing state on the shared LivePlayer. For an
 * error it picks a localized message from reachability, the Enigma2 check, the HTTP status or the
 * error code, and reports the error to the diagnostics reporter. An unsupported container leads to
 * at most one retry in an alternate container. Play and first-frame events each record their
 * timestamp once per request and clear loading and the error text, and the playing event defers to
 * the first frame when a video track exists. Track changes can disable track types by preference,
 * and for Enigma2 channels they log the selected tracks.
 */
package app.player2

import android.content.Context
import android.os.SystemClock
import android.util.Log
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionParameters
import androidx.media3.common.Tracks
import androidx.media3.datasource.HttpDataSource
import app.ui.compose.isEnigma2ConnectionError
import com.brivetor.app.R
import app.playback.isSourceUnreachable

class PlayerListener(val livePlayer: LivePlayer) : Player.Listener {
    override fun onPlayerError(error: PlaybackException) {
        // Every error first cancels channelJob and clears loading, whatever message or retry
        // follows.
        livePlayer.channelJob?.cancel()
        livePlayer.loading.value = false
        val unreachableSource: Boolean = isSourceUnreachable(error)
        val baseContext: Context = livePlayer.context
        // Message precedence runs from an unreachable source, to an Enigma2 connection error, to
        // the first HTTP status in the cause chain, to the Media3 error code, with a generic text
        // as the fallback.
        val message: String =
            if (unreachableSource) {
                baseContext.getString(R.string.player_error_source_unreachable)
            } else {
                if (isEnigma2ConnectionError(livePlayer.currentChannelId, error)) {
                    baseContext.getString(R.string.player_error_enigma_port_closed)
                } else {
                    // The first HTTP status found in the cause chain wins over the ExoPlayer error code.
                    var httpText: String? = null
                    var cursor: Throwable? = error
                    while (cursor != null) {
                        if (cursor is HttpDataSource.InvalidResponseCodeException) {
                            val status: Int = cursor.responseCode
                            httpText =
                                baseContext.getString(
                                    when (status) {
                                        401, 403 -> R.string.player_error_unauthorized
                                        404, 410 -> R.string.player_error_not_found
                                        else ->
                                            if (status in 500..599) {
                                                R.string.player_error_upstream_down
                                            } else {
                                                R.string.player_error_http
                                            }
                                    },
                                    status,
                                )
                            break
                        }
                        // A chain without an InvalidResponseCodeException ends with cursor null
                        // and httpText still null.
                        cursor = cursor.cause
                    }
                    httpText
                        ?: when (error.errorCode) {
                            // The Media3 timeout codes: general and network connection.
                            PlaybackException.ERROR_CODE_TIMEOUT, PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT -> baseContext.getString(R.string.player_error_receiver_half_up)
                            PlaybackException.ERROR_CODE_IO_CLEARTEXT_NOT_PERMITTED -> baseContext.getString(R.string.player_error_cleartext_blocked)
                            PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED -> baseContext.getString(R.string.player_error_connection_failed)
                            else -> baseContext.getString(R.string.player_error_generic)
                        }
                }
            }
        livePlayer.errorMessage.value = message
        val serverId: String = livePlayer.currentChannelId ?: ""
        val attempt: String? = livePlayer.streamUrl
        val exoErrorName: String = error.errorCodeName
        val exoMessage: String? = error.message
        // Reported for every error, including ones that go on to retry, with the stream URL as the
        // attempt and fixed source labels.
        livePlayer.diagnosticsReporter.reportError("LIVE_PREVIEW", serverId, attempt, exoErrorName, exoMessage, "exo", "live_shared_player", error)
        if (error.errorCode == PlaybackException.ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED) {
            // Retry once in the alternate container; the alternate is consumed either way.
            val alternate: String? = livePlayer.streamState.alternateContainer
            // Cleared before the checks, so a second such error on the alternate finds null and does not
            // retry again, and a missing id still discards it.
            livePlayer.streamState.alternateContainer = null
            val altChannelId: String? = livePlayer.currentChannelId
            val altChannelStreamId: Long? = livePlayer.currentStreamId
            // The retry needs the alternate, the channel id and the stream id. playbackError is
            // stored before playChannel starts the alternate with the current channel name.
            if (alternate != null && altChannelId != null && altChannelStreamId != null) {
                livePlayer.playbackError = error
                Log.i("LivePlayer", "retrying verified Xtream channel in alternate container")
                livePlayer.playChannel(altChannelStreamId, altChannelId, alternate, livePlayer.channelName, null)
            }
        }
    }

    override fun onIsPlayingChanged(playing: Boolean) {
        if (!playing) {
            return
        }
        val timings = livePlayer.channelTimings
        val elapsedRealtime: Long = SystemClock.elapsedRealtime()
        val timingLine: String? =
            if (timings.requestedAt != null && timings.playingAt == null) {
                timings.playingAt = elapsedRealtime
                timings.summary()
            } else {
                null
            }
        if (timingLine != null) {
            Log.i("LivePlayer", timingLine)
        }
        val streamState = livePlayer.streamState
        // No player, or no tracks, counts as having no video track.
        val hasVideoTrack: Boolean =
            livePlayer.player?.currentTracks?.groups?.any { group: Tracks.Group -> group.type == C.TRACK_TYPE_VIDEO } ?: false
        // With a video track, loading ends only once the first frame is drawn.
        if (!streamState.firstFrameRendered && hasVideoTrack) {
            // onRenderedFirstFrame then ends loading instead, while audio-only streams or an
            // already drawn frame fall through here.
            return
        }
        livePlayer.channelJob?.cancel()
        livePlayer.loading.value = false
        livePlayer.errorMessage.value = null
    }

    override fun onRenderedFirstFrame() {
        // Set first so that later onIsPlayingChanged calls for this stream no longer wait for a
        // frame.
        livePlayer.streamState.firstFrameRendered = true
        val timings = livePlayer.channelTimings
        val elapsedRealtime: Long = SystemClock.elapsedRealtime()
        val timingLine: String? =
            if (timings.requestedAt != null && timings.firstFrameAt == null) {
                timings.firstFrameAt = elapsedRealtime
                timings.summary()
            } else {
                null
            }
        if (timingLine != null) {
            Log.i("LivePlayer", timingLine)
        }
        livePlayer.channelJob?.cancel()
        livePlayer.loading.value = false
        livePlayer.errorMessage.value = null
        Log.i("LivePlayer", "frame drawn on the current surface")
    }

    override fun onTracksChanged(tracks: Tracks) {
        if (livePlayer.appPreferences.isTrackOverrideEnabled()) {
            livePlayer.player?.let { exo: Player ->
                val disabledKinds: TrackSelectionParameters = withTrackTypeDisabled(exo.trackSelectionParameters, true)
                // Assigned only when the result differs, so tracks changes do not re-set identical
                // parameters each time.
                if (disabledKinds != exo.trackSelectionParameters) {
                    exo.trackSelectionParameters = disabledKinds
                }
            }
        }
        // A null id, or any id without the enigma2: prefix, stops here, so only those channels log
        // their selected tracks.
        if (livePlayer.currentChannelId?.startsWith("enigma2:") != true) {
            return
        }
        val selectedTrackDescriptions: List<String> =
            tracks.groups.flatMap { group: Tracks.Group ->
                (0 until group.length).filter { index: Int -> group.isTrackSelected(index) }.map {
                        index: Int ->
                    val format: Format = group.getTrackFormat(index)
                    "${format.sampleMimeType}/${format.language}/${format.channelCount}ch"
                }
            }
        Log.i("LivePlayer", "receiver selected: ${selectedTrackDescriptions.joinToString()}")
    }
}
