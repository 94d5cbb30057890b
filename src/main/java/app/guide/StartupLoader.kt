package app.guide

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Start-up sequence of the guide. It loads on the IO dispatcher and then refreshes the EPG,
 * ignoring any failure. If [GuideViewModel.restoreStatus] is still empty afterwards, it is
 * filled from a second load on the IO dispatcher.
 */
class StartupLoader(
    private val viewModel: GuideViewModel,
) {
    suspend fun run(value: CoroutineScope) {

        withContext(Dispatchers.IO) {
            LazyItemsState(viewModel).run()
        }
        // A failed EPG refresh is swallowed here so that the restore-status fallback below still
        // runs.
        runCatching { viewModel.epgRepository.refresh() }

        if (viewModel.restoreStatus.value.isEmpty()) {
            // The second load runs only when the first one left the status empty.
            viewModel.restoreStatus.value = withContext(Dispatchers.IO) { LoadListAction(viewModel).run() }
        }
    }
}
