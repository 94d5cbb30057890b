/*
 * Only while running is true, sets scrollIndexState to the first group row whose key equals
 * selectedRowKey, and leaves it unchanged when no row matches.
 */
package app.guide

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal suspend fun scrollToSelectedEffect(
    running: MutableState<Boolean>,
    uiState: MutableState<TvGuideUiState>,
    scrollIndexState: MutableIntState,
) {
    if (!running.value) return
    val rows = uiState.value.groupRows
    val index = rows.indexOfFirst { it.key == uiState.value.selectedRowKey }
    if (index >= 0) scrollIndexState.intValue = index
}
