/*
 * Splits the parameters between two list entries. The state, callbacks and three mutable focus
 * holders go to the details item, while the extras item gets only the ui state, the extras action
 * handler and the three composable slots. The focus holders are passed as MutableState so the
 * details item can read or set them after composition.
 */
package app.details

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import app.focus.Callback
import app.sync2.LibraryState

/** Content of the details list: the details item, followed by the extras item on TV. */
private fun LazyListScope.MovieListContent(
    isTv: Boolean,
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
    extrasContent: @Composable () -> Unit,
    onExtrasAction: (MovieAction) -> Unit,
    extrasLeftContent: @Composable () -> Unit,
    extrasFooterContent: @Composable () -> Unit,
) {
    item {
        MovieListItemContent(uiState, onAction, dismiss, restoreTitleKey,
            libraryState, onConsume, onRestoreFocused, registerBounceFocus,
            registerBackBoundary, sourcesRestoreFocus, backBoundaryFocus, closeFocus)
    }
    // When isTv is false, the extras arguments are never used.
    if (isTv) {
        item { MovieDetailsExtras(uiState, extrasContent, onExtrasAction, extrasLeftContent, extrasFooterContent) }
    }
}
