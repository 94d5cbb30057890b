/*
 * Flips a group's pin through the repository on the IO dispatcher: a pinnedRank of zero or more
 * unpins it, and a negative rank pins it.
 */
package app.groups

import app.catalog.ManagedGroup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun applyCustomGroupJob(viewModel: GroupViewModel, group: ManagedGroup) {
    val categoryId = group.category.id
    val notYetPinned = (group.pinnedRank >= 0).not()
    withContext(Dispatchers.IO) {
        viewModel.groupPrefRepository.setGroupPinned(viewModel.playlistId, viewModel.contentType, categoryId, notYetPinned)
    }
}
