package app.player2

import androidx.compose.runtime.MutableState
import app.recording.toggleFavorite
import app.ui.ClickHandler

/**
 * While [state] is set and no channel is current in [menuState], hands the
 * menu over to [toggleFavorite].
 */
internal class MenuVisibilityObserver(
    private val state: MutableState<Boolean>,
    private val menuState: MutableState<PlayerUiState>,
    private val controller: ClickHandler,
) {
    suspend operator fun invoke() {
        if (state.value && menuState.value.currentChannelId == null) {
            // The same condition is passed as a lambda, so it reads the state values at each call
            // rather than this check's snapshot. The third action is empty.
            toggleFavorite(
                { state.value && menuState.value.currentChannelId == null },
                { controller.dismissChannelMenu() },
                { },
            )
        }
    }
}
