/*
 * Flips a group's visibility on the IO dispatcher by writing the opposite of its hidden flag for
 * this view model's playlist and content type.
 */
package app.groups

import app.catalog.ManagedGroup
import app.sync2.setGroupVisible
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun applyGroupJob(viewModel: GroupViewModel, group: ManagedGroup) {
    val categoryId = group.category.id
    val toggledVisible = group.hidden.not()
    withContext(Dispatchers.IO) {
        viewModel.groupPrefRepository.setGroupVisible(viewModel.playlistId, viewModel.contentType, categoryId, toggledVisible)
    }
}
