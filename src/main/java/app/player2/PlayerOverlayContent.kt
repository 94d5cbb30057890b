/*
 * Composes the player's overlay controls from the view model's transport state and a set of
 * mutable states shared with the caller. It derives the duration, the track labels and the
 * optional previous and source actions. It then remembers callbacks that either write those shared
 * states or call the controller, and passes everything to drawPlaybackControls. Seeking with
 * confirmation works in steps: start copies seekOrigin into seekTarget and sets isSeeking, confirm
 * seeks to seekTarget and clears the flag, and cancel zeroes the target and clears the flag
 * without seeking.
 */
package app.player2

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

class PlayerOverlayContent(
    val controller: PlayerViewModel,
    val modifier: Modifier,
    val buttonsModifier: Modifier,
    val seekBarModifier: Modifier,
    val uiState: MutableState<PlayerUiState>,
    val showPreviousPrompt: MutableState<Boolean>,
    val showSourcePicker: MutableState<Boolean>,
    val controlsVisible: MutableState<Boolean>,
    val seekTarget: MutableLongState,
    val isSeeking: MutableState<Boolean>,
    val showTrackMenu: MutableState<Boolean>,
    val trackMenuType: MutableState<Int>,
    val seekOrigin: MutableState<Long>
) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        WithTransportState(controller.transportState) { transport ->
            val playerState by uiState
            // A non-positive transport duration falls back to the one in the UI state
            val valueOrDefault = transport.duration.takeIf { it > 0L } ?: playerState.durationMs
            // When a previous item exists, this either opens a confirmation prompt or calls
            // playPrevious directly, depending on askBeforePrevious. It is null when there is no
            // previous item.
            val seekBack: (() -> Unit)? = if (playerState.hasPrevious && playerState.askBeforePrevious) {
                // Unkeyed remember keeps the first lambda, and with it the showPreviousPrompt
                // holder it captured, across recompositions.
                remember { { showPreviousPrompt.value = true } }
            } else if (playerState.hasPrevious) {
                // Keyed on controller, so a different controller gets a new lambda.
                remember(controller) { { controller.playPrevious() } }
            } else {
                null
            }
            // The source picker is offered only when there are at least two sources; with zero or
            // one, this is null.
            val seekForward: (() -> Unit)? = if (playerState.sources.size > 1) {
                remember { { showSourcePicker.value = true } }
            } else {
                null
            }
            val hasSubtitleTracks = playerState.subtitleTracks.isNotEmpty()
            val hasAudioTracks = playerState.audioTracks.isNotEmpty()
            // Uses the first selected audio track's label, or "Auto" when no track is selected or
            // the list is empty.
            val audioLabel = playerState.audioTracks.firstOrNull { it.selected }?.label ?: "Auto"
            // Shows "Off" whenever subtitles are disabled, whatever tracks exist. When enabled
            // with no selected track, it shows "On".
            val subtitleLabel = if (playerState.subtitlesEnabled) {
                playerState.subtitleTracks.firstOrNull { it.selected }?.label ?: "On"
            } else {
                "Off"
            }
            val isLive = playerState.isLive
            val onControlsVisibilityChange = remember { { visible: Boolean -> controlsVisible.value = visible } }
            val onSeekCancel = remember {
                {
                    // Cancelling leaves playback where it is and only resets the pending target to
                    // 0.
                    seekTarget.longValue = 0L
                    isSeeking.value = false
                }
            }
            val onPlayPause = remember(controller) { { controller.togglePlayPause() } }
            val onSkipForward = remember(controller) { { controller.skipForward() } }
            val onSkipBack = remember(controller) { { controller.skipBack() } }
            // Seeks straight away, unlike the start/confirm pair below, which goes through
            // seekTarget.
            val onSeek = remember(controller) { { position: Long -> controller.seekTo(position) } }
            val onAudioClick = remember {
                {
                    // The value 0 marks the track menu as the audio menu; onSubtitleClick uses 1.
                    trackMenuType.value = 0
                    showTrackMenu.value = true
                }
            }
            val onSubtitleClick = remember {
                {
                    trackMenuType.value = 1
                    showTrackMenu.value = true
                }
            }
            val onSeekStart = remember {
                {
                    // The pending target starts from seekOrigin, so an unchanged confirm seeks
                    // back to that same position.
                    seekTarget.longValue = seekOrigin.value
                    isSeeking.value = true
                }
            }
            val onSeekConfirm = remember(controller) {
                {
                    // seekTarget is read when the callback runs, not when it is remembered, so it
                    // seeks to the latest target.
                    controller.seekTo(seekTarget.longValue)
                    isSeeking.value = false
                }
            }
            // Arguments are passed by position, so their order must match the parameters of
            // drawPlaybackControls. The position is passed as reported, while the duration may be
            // the fallback value.
            drawPlaybackControls(
                playerState.isPlaying,
                playerState.isBuffering,
                transport.position,
                valueOrDefault,
                modifier,
                buttonsModifier,
                seekBarModifier,
                onControlsVisibilityChange,
                onSeekCancel,
                onPlayPause,
                onSkipForward,
                onSkipBack,
                onSeek,
                hasSubtitleTracks,
                hasAudioTracks,
                audioLabel,
                subtitleLabel,
                onAudioClick,
                onSubtitleClick,
                onSeekStart,
                isLive,
                onSeekConfirm,
                seekForward,
                seekBack
            )
        }
    }
}
