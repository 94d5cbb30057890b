/*
 * Syncs the catalog only while online, then always calls refreshAll, even if the sync threw.
 */
package app.home2

internal class SyncCatalogJob(private val viewModel: HomeViewModel) {
    suspend fun run() {
        runCatching {
            if (viewModel.appPreferences.isOnline()) {
                viewModel.catalogSync.sync()
            }
        }
        runCatching {
            viewModel.refreshAll()
        }
    }
}
