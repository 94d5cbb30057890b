/*
 * Suspends while collecting vpnController state into GuideDownloadCollector.
 */
package app.settings

internal class StateObserver(private val viewModel: HomeViewModel) {
    suspend fun run() {
        viewModel.vpnController.state.collect(GuideDownloadCollector(viewModel, 5))
    }
}
