/*
 * Renders the category panel body when called with the animation scope. It reads the current UI
 * state and the show-all flag, builds the click callbacks inside remember, and hands the state and
 * callbacks to ChannelGroupSection. The callbacks write back into the MutableState holders given
 * to the constructor, so toggles made in the panel reach the rest of the screen through those
 * shared holders.
 */
package app.player2

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import app.controls.PanelAction
import kotlinx.coroutines.CoroutineScope

/**
 * Animated-visibility body of the category panel: shows the channel group
 * section for the current UI state.
 */
internal class AnimatedVisibilityContent(
    private val viewModelState: MutableState<PlayerUiState>,
    private val viewModel: PlayerViewModel,
    private val stateA: MutableState<Boolean>,
    private val stateB: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val uiState: MutableState<PlayerUiState>,
    private val showAllState: MutableState<Boolean>,
    private val stateE: MutableState<Boolean>,
    private val stateF: MutableState<Boolean>,
    private val stateG: MutableState<Boolean>,
    private val stateH: MutableState<Boolean>,
    private val callback: FocusRequester,
    private val stateI: MutableState<Boolean>,
    private val stateJ: MutableState<Boolean>,
    private val stateK: MutableState<Boolean>,
    private val stateL: MutableState<Boolean>,
    private val stateM: MutableState<Boolean>,
    private val stateN: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(animatedVisibilityScope: AnimatedVisibilityScope) {
        // Reading .value during composition subscribes this call to the state, so any change to
        // uiState or showAllState recomposes it with fresh values.
        val st = uiState.value
        val showAll = showAllState.value
        // Remembered with no keys because the lambda only touches showAllState, which is fixed for
        // this instance. Each click flips the flag, for example from false to true.
        val onShowAllClick = remember { { showAllState.value = !showAllState.value } }
        // The action is rebuilt only when one of these six keyed objects changes identity. The
        // other constructor arguments are captured as they are when the action is built.
        val onSearch = remember(viewModelState, viewModel, stateA, stateB, scope, uiState) {
            SearchClickAction(
                viewModel, scope, stateE, viewModelState, stateA, stateB, stateF, stateG, stateH,
                callback, stateI, stateJ, showAllState, stateK, stateL, stateM, uiState, stateN, 0,
            )
        }
        // Mode 0 makes the handler treat its argument as a Category. showAllState is the flag it
        // clears after a non-blank category is selected.
        val onSelectCategory = remember(viewModel) { CategoryUpdateHandler(viewModel, showAllState, 0) }
        val onPlayEpisode = remember(viewModel, uiState) { PanelAction(viewModel, uiState, stateJ, 8) }
        // Every field comes from the single snapshot st, so one recomposition always shows
        // categories, channels and selection from the same state.
        ChannelGroupSection(
            categories = st.categories, channels = st.channels,
            selectedType = st.selectedCategoryId, selectedId = st.selectedPlaylistId,
            playlistName = st.playlistName,
            episodeGroups = st.episodeGroups,
            showAll = showAll,
            onShowAllClick = onShowAllClick,
            onSearch = onSearch,
            onSelectCategory = onSelectCategory,
            onPlayEpisode = onPlayEpisode,
        )
    }
}
