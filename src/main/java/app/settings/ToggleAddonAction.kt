/*
 * Toggles the addon's enabled flag through the list view model's repository, keyed by the addon's
 * id.
 */
package app.settings

import com.brivetor.app.data.local.entity.AddonEntity
import kotlinx.coroutines.CoroutineScope

/** Enables/disables an addon persistently in Room. */
class ToggleAddonAction(
    private val viewModel: AddonListViewModel,
    private val addon: AddonEntity,
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        // The new value comes from the addon passed in, not from the stored row.
        viewModel.repository.setEnabled(addon.id, !addon.enabled)
    }
}
