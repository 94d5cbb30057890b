/*
 * Keeps live-TV playback and preview state in step with the screen's lifecycle and ignores every
 * event except pause and resume. On pause it flags a pending reload, cancels channel loads and
 * either schedules a retry or consumes the view model's isCleared flag. On resume it reconnects
 * and unmutes the player, realigns the UI state's focused and preview channel with what was last
 * played, then keeps playback going or reloads the preview. pendingReload is a one-element array
 * the constructor's caller also holds, so the flag set on pause is seen by the next resume, which
 * then bumps previewGeneration once.
 */
package app.playlist

import androidx.compose.runtime.MutableIntState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.launch

internal class PlayerLifecycleObserver(
    private val pendingReload: BooleanArray,
    private val viewModel: LiveTvViewModel,
    private val previewGeneration: MutableIntState
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        val lp = viewModel.livePlayerHolder
        when (event) {
            Lifecycle.Event.ON_PAUSE -> {
                // Set before anything else so the next ON_RESUME increments previewGeneration
                // exactly once for this pause.
                pendingReload[0] = true
                lp.channelLoader.cancelAll(viewModel.scope)
                // isCleared is consumed here: when set, it is reset and no retry is scheduled, so
                // only that one pause skips scheduleRetry.
                if (viewModel.isCleared) {
                    viewModel.isCleared = false
                } else {
                    lp.scheduleRetry()
                }
            }
            Lifecycle.Event.ON_RESUME -> {
                lp.cancelRecovery()
                lp.reconnectMpv()
                lp.unmute()
                // Falls back to lastUrl and lastPlayedAt when no channel is current, so a resume
                // can still restore what was last played.
                val playedId = lp.currentChannelId ?: lp.lastUrl
                val playedStreamId = lp.currentStreamId ?: lp.lastPlayedAt
                if (playedId != null) {
                    val cur = viewModel.uiState.value.previewChannel
                    // The preview already matches the played channel and stream, so only the focus
                    // needs moving onto it.
                    if (cur?.key == playedId && cur.id == playedStreamId && viewModel.uiState.value.focusedChannelId != playedId) {
                        viewModel.uiState.value = viewModel.uiState.value.copy(focusedChannelId = playedId)
                    }
                }
                // The preview differs from what was played: use the matching channel from the
                // loaded list, or else ask the view model to restore playback.
                if (playedId != null && (viewModel.uiState.value.previewChannel?.key != playedId || viewModel.uiState.value.previewChannel?.id != playedStreamId)) {
                    // A match needs a non-null stream id, so with only a channel key known this
                    // always falls through to restorePlaybackAfterResume.
                    val loadedChannel = viewModel.uiState.value.channels.find { it.key == playedId && playedStreamId != null && it.id == playedStreamId }
                    if (loadedChannel != null) {
                        viewModel.uiState.value = viewModel.uiState.value.copy(focusedChannelId = loadedChannel.key, previewChannel = loadedChannel)
                        viewModel.scope.launch {
                            ProgramListUpdater(loadedChannel, viewModel).update()
                        }
                    } else {
                        viewModel.scope.launch { viewModel.syncPlaybackJob = viewModel.restorePlaybackAfterResume(playedId) }
                    }
                }
                // An mpv stream that is still running counts as resumed; otherwise ExoPlayer
                // counts only if it still has a media item, which is started if paused.
                val mpvStreaming = lp.currentChannelId != null && lp.usesMpv() && lp.isStreaming()
                var playerResumed = mpvStreaming
                if (!playerResumed && lp.currentChannelId != null) {
                    lp.player?.let { exoPlayer ->
                        if (exoPlayer.currentMediaItem != null) {
                            if (!exoPlayer.playWhenReady) exoPlayer.play()
                            playerResumed = true
                        }
                    }
                }
                // Nothing resumed, so the preview channel is loaded from scratch, with
                // PlaybackHealth handling failure.
                if (!playerResumed) {
                    viewModel.uiState.value.previewChannel?.let { preview ->
                        lp.loadChannelAsync(viewModel.scope, preview.key, preview.id, preview.name, onSuccess = null, onFailure = PlaybackHealth(preview, viewModel))
                    }
                }
                if (pendingReload[0]) {
                    pendingReload[0] = false
                    previewGeneration.intValue = previewGeneration.intValue + 1
                }
            }
            else -> {}
        }
    }
}
