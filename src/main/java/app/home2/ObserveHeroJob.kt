/*
 * Collects appPreferences updates into a PlayerStateUpdater created with argument 1.
 */
package app.home2

internal class ObserveHeroJob(private val viewModel: HomeViewModel) {
    suspend fun run() {
        viewModel.appPreferences.updates.collect(PlayerStateUpdater(viewModel, 1))
    }
}
