/*
 * Moves focus to a view only when the player is idle: any loading, empty, seeking, recording,
 * muted, sheet, dialog, search, buffering or audio-only state cancels the request. Otherwise it
 * makes the view focusable in touch mode, waits 16 ms, requests focus and runs the callback,
 * ignoring its errors.
 */
package app.player2

import android.view.View
import androidx.compose.runtime.MutableState
import app.focus.Callback

suspend fun focusRequestAction(
    isBuffering: Boolean,
    isAudioOnly: Boolean,
    focusView: View,
    playerState: MutableState<PlayerUiState>,
    isLoadingFlow: MutableState<Boolean>,
    isEmptyFlow: MutableState<Boolean>,
    isSeekingFlow: MutableState<Boolean>,
    isRecordingFlow: MutableState<Boolean>,
    isMutedFlow: MutableState<Boolean>,
    isSheetVisibleFlow: MutableState<Boolean>,
    isDialogOpenFlow: MutableState<Boolean>,
    isSearchingFlow: MutableState<Boolean>,
    onFocusDone: Callback
) {
    val localSpeeds = playbackSpeeds
    val currentIsLoading = playerState.value.isLoading
    if (
        currentIsLoading ||
        isLoadingFlow.value ||
        isEmptyFlow.value ||
        isSeekingFlow.value ||
        isRecordingFlow.value ||
        isMutedFlow.value ||
        isSheetVisibleFlow.value ||
        isDialogOpenFlow.value ||
        isBuffering ||
        isAudioOnly ||
        isSearchingFlow.value

    ) {
        // Returning here skips onFocusDone, so the caller gets no signal that the request was
        // dropped.
        return
    }

    focusView.isFocusableInTouchMode = true
    kotlinx.coroutines.delay(16)
    focusView.requestFocus()
    runCatching { onFocusDone() }
}
