/*
 * Like fetchItems, but the row matches on key alone.
 */
package app.playlist

import app.flow.FlowFactory

internal suspend fun loadItems(repository: LiveTvViewModel, searchKey: String): Boolean {
    return FlowFactory.firstMatch(repository.orderedRows) { list -> list.any { it.key == searchKey } }
}
