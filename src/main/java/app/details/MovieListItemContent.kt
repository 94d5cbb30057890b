/*
 * Adapts the details list item to MovieDetailsPanel by turning the three focus holders into two
 * callbacks. When sources exist, the first passes the sources restore target to
 * registerBounceFocus; when there are none, it passes the back boundary to registerBackBoundary.
 * The second stores a given requester in closeFocus.
 */
package app.details

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import app.detailspanel.MovieDetailsPanel
import app.focus.Callback
import app.sync2.LibraryState

@Composable
internal fun LazyItemScope.MovieListItemContent(
    uiState: MovieDetailUiState,
    onAction: () -> Unit,
    dismiss: Callback,
    restoreTitleKey: String?,
    libraryState: LibraryState,
    onConsume: () -> Unit,
    onRestoreFocused: () -> Unit,
    registerBounceFocus: (FocusRequester?) -> Unit,
    registerBackBoundary: (FocusRequester?) -> Unit,
    sourcesRestoreFocus: MutableState<FocusRequester?>,
    backBoundaryFocus: MutableState<FocusRequester?>,
    closeFocus: MutableState<FocusRequester?>,
) {
    // Rebuilt when uiState or a register callback changes; holder values are read when it runs,
    // not when it is built.
    val activate = remember(uiState, registerBounceFocus, registerBackBoundary) {
        {
            if (uiState.sources.isEmpty()) {
                registerBackBoundary(backBoundaryFocus.value)
            } else {
                registerBounceFocus(sourcesRestoreFocus.value)
            }
        }
    }
    // Kept across recompositions, since it has no keys.
    val registerCloseFocus = remember { { focus: FocusRequester -> closeFocus.value = focus } }
    MovieDetailsPanel(
        uiState,
        onAction,
        dismiss,
        restoreTitleKey,
        libraryState,
        onConsume,
        onRestoreFocused,
        activate,
        registerCloseFocus,
    )
}
