/*
 * Runs one of three actions on the view model, chosen by kind: 0 loads more items for a row, 1
 * records a network failure and ends loading, and any other kind sets the player progress.
 */
package app.home2

import app.errors.resourceIdFor
import app.network.NetworkFailure
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class RowActions(
    val owner: HomeViewModel,
    val kind: Int,
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val rowTitle = p1 as String
                val row = owner.uiState.value.rows.find { it.title == rowTitle }
                // Does nothing if no row has this title, a load is already running, or the row has
                // no more items.
                if (row != null && !row.isLoadingMore && row.canLoadMore) {
                    // The flag is set before the launch, so a repeat call during the load finds
                    // isLoadingMore true and returns.
                    owner.updateItem(rowTitle) { currentRow ->
                        currentRow.copy(isLoadingMore = true)
                    }
                    owner.scope.launch(block = RowItemsLoader(owner, rowTitle, row, null))
                }
            }

            1 -> {
                val err = p1 as NetworkFailure
                val resId = resourceIdFor(err)
                owner.errorIcon.value = resId
                owner.uiState.update {
                    it.copy(
                        isLoading = false,
                        rowsLoading = false,
                        rowsSettled = true
                    )
                }
            }

            else -> {
                val index = p1 as Int
                // A null player state stays null; a negative index is clamped, so -3 stores
                // progress 0.
                owner.playerState.update { current ->
                    if (current == null) return@update null
                    current.copy(
                        progress = if (index < 0) 0 else index
                    )
                }
            }
        }
    }
}
