package app.player2

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import app.catalog.EpgProgram
import kotlinx.coroutines.delay

/**
 * Scrolls the list to [index], then checks every 50 ms (at most 30 times)
 * whether the selected program is [program]. While it isn't, focus is
 * requested again; once it matched twice in a row the watch ends.
 */
internal class ProgramWatcher(
    private val program: EpgProgram?,
    private val listState: LazyListState,
    private val index: Int,
    private val selectedProgramState: MutableState<String?>,
    private val focusRequester: FocusRequester,
) {
    /**
     * Without a program there is nothing to match, so no scroll or focus request happens.
     */
    suspend fun watch() {
        if (program == null) return
        // A failed scroll is ignored so the focus checks still run.
        runCatching { listState.scrollToItem(index) }
        var stableCount = 0
        // At most 30 checks 50 ms apart, about 1.5 s; if the selection never settles, the watch
        // ends without signalling.
        repeat(30) {
            if (selectedProgramState.value == program.id) {
                stableCount++
                if (stableCount >= 2) {
                    return
                }
            } else {
                // A mismatch restarts the count, so the two matches must be consecutive.
                stableCount = 0
                runCatching { focusRequester.requestFocus() }
            }
            delay(50L)
        }
    }
}
