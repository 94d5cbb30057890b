/*
 * Suspends until the EPG repository's syncUrl call for one addon id returns.
 */
package app.settings

internal class AddonSaveTask(private val viewModel: HomeViewModel, private val addonId: String) {

    suspend fun run() {
        viewModel.epgRepository.syncUrl(addonId)
    }
}
