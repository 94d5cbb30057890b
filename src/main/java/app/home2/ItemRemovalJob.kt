/*
 * Jumps the list without animation to the row whose id is in queryState. A null id or a negative
 * index leaves it alone, and scroll errors are swallowed.
 */
package app.home2

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState

internal class ItemRemovalJob(
    private val queryState: MutableState<String?>,
    private val rowsState: MutableState<List<Any>>,
    private val database: LazyListState,
) {
    suspend fun run() {
        val id = queryState.value ?: return
        val indexOfFirst = findRowIndex(rowsState, id)
        if (indexOfFirst < 0) {
            return
        }
        runCatching {
            database.scrollToItem(indexOfFirst)
        }
    }
}
