/*
 * Builds composable content lambdas for a player section panel, a watchlist row, a selection
 * toolbar row and a device setup screen. Each factory captures its arguments and returns a lambda
 * that runs later inside the given Compose scope. Reading MutableState values inside the lambda
 * makes it recompose when that state changes. Callbacks are wrapped in remember so one action
 * object survives recompositions, and several of them write back into the same MutableState they
 * were given, such as panel visibility, the focused entry or the selection mode.
 */
package app.player

import android.support.v4.media.session.g
import android.support.v4.media.session.l
import android.support.v4.media.session.m
import android.support.v4.media.session.o
import android.support.v4.media.session.s
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.check.StateResetAction
import app.check.StateSetterAction
import app.selection.SelectionState
import app.selection.SelectionToolbar
import app.setup.SetupUiState
import app.setup.SetupViewModel
import app.catalog.WatchlistLayout

/**
 * Items and selectedIndex are read together from screenState, so the panel redraws on any state
 * change. The select action is rebuilt only when viewModel changes, and the close action is
 * created once per composition.
 */
fun sectionPanelContent(
    focusRequester: FocusRequester,
    viewModel: PlayerScreenViewModel,
    screenState: MutableState<PlayerScreenState>,
    panelVisible: MutableState<Boolean>,
): @Composable AnimatedVisibilityScope.() -> Unit = {
    val items = screenState.value.items
    val selectedIndex = screenState.value.selectedIndex
    val onItemSelected = remember(viewModel) { PanelSelectAction(viewModel, panelVisible, 2) }
    val onClose = remember { StateResetAction(28, panelVisible) }
    SectionPanel(items, selectedIndex, focusRequester, onItemSelected, onClose)
}

fun watchlistItemContent(
    focusRequester: FocusRequester,
    entries: ArrayList<StreamEntry>,
    onEntrySelected: (StreamEntry) -> Unit,
    selectedEntry: MutableState<StreamEntry?>,
): @Composable LazyItemScope.() -> Unit = {
    val title = stringResource(2131624384)
    val onEntryFocused = remember { StateSetterAction(15, selectedEntry) }
    WatchlistLayout.Section(title, entries, onEntrySelected, onEntryFocused, focusRequester)
}

/**
 * allSelected holds only when selectedCount equals items.size. For example, 3 of 3 gives true, 2
 * of 3 gives false, and an empty list with nothing selected also gives true.
 */
fun selectionToolbarItemContent(
    selection: SelectionState,
    items: List<*>,
    onSelectionChange: (Boolean) -> Unit,
    selectionMode: MutableState<Boolean>,
): @Composable LazyItemScope.() -> Unit = {
    val allSelected = selection.selectedCount() == items.size
    val onSelectAll = remember(onSelectionChange) { SelectionAction(1, onSelectionChange) }
    val onClearAll = remember(onSelectionChange) { SelectionAction(2, onSelectionChange) }
    val onDone = remember { StateSetterAction(17, selectionMode) }
    SelectionToolbar(allSelected, onSelectAll, onClearAll, onDone)
}

/**
 * Width and height come from BoxWithConstraintsScope. A 1280x480 dp area is compact because its
 * height is under 520. Compact also switches to 20 dp padding and top-center alignment, and
 * vertical scrolling keeps overflowing content reachable.
 */
fun deviceSetupContent(
    viewModel: SetupViewModel,
    onPrimaryAction: () -> Unit,
    onSecondaryAction: () -> Unit,
    uiState: MutableState<SetupUiState>,
): @Composable BoxWithConstraintsScope.() -> Unit = {
    // Anything smaller than 900x520 dp uses the compact layout.
    val compact = !(maxWidth >= 900.dp && maxHeight >= 520.dp)
    val scrollState = rememberScrollState()
    Box(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(scrollState)
            .padding(if (compact) 20.dp else 48.dp),
        contentAlignment = if (compact) Alignment.TopCenter else Alignment.Center,
    ) {
        // The branches run in priority order: error, then preparing, then the retry cases, then
        // default content. An error message wins even when isPreparing is also set.
        if (uiState.value.errorMessage != null) {
            l(uiState.value.errorMessage!!)
        } else if (uiState.value.isPreparing) {
            l("Preparing your device\u2026")
        } else {
            val retryMessage = uiState.value.retryMessage
            // This branch needs both a retry message and a non-blank subtitle. A retry message
            // with a null or blank subtitle falls through to the single-call branch below.
            if (retryMessage != null && !uiState.value.subtitle.isNullOrBlank()) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    // The nullable field is read again here instead of using the retryMessage
                    // local checked above.
                    s(uiState.value.retryMessage!!, compact)
                    m(stringResource(2131624408), viewModel::retry)
                    // The gap between the retry block and the main content shrinks from 32 to 20
                    // dp in compact mode.
                    Spacer(Modifier.height(if (compact) 20.dp else 32.dp))
                    o(
                        uiState.value.title ?: "",
                        uiState.value.subtitle ?: "",
                        uiState.value.image,
                        onPrimaryAction,
                        onSecondaryAction,
                        compact
                    )
                }
            } else if (uiState.value.retryMessage != null) {
                // A retry message without a usable subtitle, so the main content is not shown
                // alongside it.
                g(uiState.value.retryMessage!!, viewModel::retry, onPrimaryAction, onSecondaryAction, compact)
            } else {
                // A null title or subtitle is passed on as an empty string.
                o(
                    uiState.value.title ?: "",
                    uiState.value.subtitle ?: "",
                    uiState.value.image,
                    onPrimaryAction,
                    onSecondaryAction,
                    compact
                )
            }
        }
    }
}
