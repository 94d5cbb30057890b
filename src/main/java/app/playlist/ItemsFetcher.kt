/*
 * Passes FlowFactory.firstMatch a predicate over orderedRows that needs a row with both searchKey
 * and targetItem's id.
 */
package app.playlist

import app.catalog.Channel
import app.flow.FlowFactory

internal suspend fun fetchItems(targetItem: Channel, repository: LiveTvViewModel, searchKey: String): Boolean =
    FlowFactory.firstMatch(
    repository.orderedRows
) { list ->
    list.any { it.key == searchKey && it.id == targetItem.id }
}
