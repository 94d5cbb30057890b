/*
 * Wraps an addon action as a no-argument callback that launches a coroutine in the view model's
 * scope and returns without waiting for it to finish.
 */
package app.settings

import androidx.lifecycle.viewModelScope
import com.brivetor.app.data.local.entity.AddonEntity
import kotlinx.coroutines.launch

internal class AddonActionFunction(
    private val viewModel: AddonListViewModel,
    private val addon: AddonEntity,
    private val kind: Int,
) : Function0<Unit> {

    override fun invoke() {
        // Kind 0 toggles; any other value, not only 1, deletes.
        when (kind) {
            0 -> viewModel.viewModelScope.launch(block = ToggleAddonAction(viewModel, addon))
            else -> viewModel.viewModelScope.launch { DeleteAddonAction(viewModel, addon)(this) }
        }
    }
}
