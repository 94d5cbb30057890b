/*
 * Resolves a key to an addon through the repository and turns the Result into one user-facing
 * string, which is stored in the view model's message state.
 */
package app.settings

import app.sync2.AddonInstallError
import app.sync2.AddonInstallException
import com.brivetor.app.R
import kotlinx.coroutines.CoroutineScope

/**
 * Installs an addon from [key] and posts a confirmation (or a specific error)
 * message; the previous message is cleared first.
 */
class LoadAddonMessageAction(private val viewModel: AddonListViewModel, private val key: String) {
    suspend operator fun invoke(scope: CoroutineScope) {
        viewModel.message.value = null
        val result = viewModel.repository.addonFor(key)
        val context = viewModel.context
        // fold gives text for both outcomes. On failure, only an AddonInstallException carries a
        // reason, and a null reason or an unlisted one falls through to the generic not-an-addon
        // string.
        val text = result.fold(
            onSuccess = { added ->
                context.getString(R.string.addon_added, added.name)
            },
            onFailure = {
                val reason = (it as? AddonInstallException)?.reason
                val id = when (reason) {
                    AddonInstallError.NOT_A_URL -> R.string.addon_wrong_code
                    AddonInstallError.UNREACHABLE -> R.string.addon_network_error
                    AddonInstallError.NO_STREAMS -> R.string.addon_install_failed
                    else -> R.string.addon_not_addon
                }
                context.getString(id)
            }
        )
        viewModel.message.value = text
    }
}
