/*
 * Deletes the given addon from the repository's addon store by its id, and nothing is reloaded or
 * posted afterwards.
 */
package app.settings

import com.brivetor.app.data.local.entity.AddonEntity
import kotlinx.coroutines.CoroutineScope

class DeleteAddonAction(private val viewModel: AddonListViewModel, private val addon: AddonEntity) {
    suspend operator fun invoke(scope: CoroutineScope) {
        viewModel.repository
            .addonStore
            .deleteById(addon.id)
    }
}
