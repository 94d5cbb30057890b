/*
 * Returns focus to the player view unless something else is active: loading, visible controls, a
 * lock, a password prompt, the track selector, settings, fullscreen, picture-in-picture, the
 * keyboard or an overlay. Each Compose state is read once, at the start of the call.
 */
package app.player

import android.view.View
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import app.player2.PlayerUiState
import kotlinx.coroutines.delay

// Gives focus back to the player view when nothing else on screen needs it.
internal suspend fun requestPlayerFocus(
    isPipMode: Boolean,
    isKeyboardOpen: Boolean,
    view: View,
    uiState: State<PlayerUiState>,
    isControllerVisible: State<Boolean>,
    isLocked: State<Boolean>,
    isChannelPassword: State<Boolean>,
    isEpisodePassword: State<Boolean>,
    isTrackSelectorOpen: State<Boolean>,
    isSettings: State<Boolean>,
    isFullscreen: State<Boolean>,
    isOverlayOpen: State<Boolean>,
    focusRequester: FocusRequester
) {
    val shouldSkipFocus =
        uiState.value.isLoading ||
        isControllerVisible.value ||
        isLocked.value ||
        isChannelPassword.value ||
        isEpisodePassword.value ||
        isTrackSelectorOpen.value ||
        isSettings.value ||
        isFullscreen.value ||
        isPipMode ||
        isKeyboardOpen ||
        isOverlayOpen.value

    // A single true condition ends the call before the view is touched.
    if (shouldSkipFocus) return

    // Set focusable in touch mode first
    view.isFocusableInTouchMode = true
    // Wait about one frame before taking focus
    delay(16L)
    view.requestFocus()
    // The Compose request comes after the view request, and any exception it throws is ignored.
    runCatching { focusRequester.requestFocus() }
}
