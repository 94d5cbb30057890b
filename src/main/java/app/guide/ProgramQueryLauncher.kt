package app.guide

import app.catalog.Channel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs [ProgramQuery] on the IO dispatcher and then reloads the channels of [viewModel].
 */
class ProgramQueryLauncher(
    private val channelEntry: Channel,
    private val viewModel: GuideViewModel,
    private val query: String,
) {
    suspend fun run(value: CoroutineScope) {
        // The update runs off the main thread. Its Result is discarded, so the channels reload
        // even after a failure.
        withContext(Dispatchers.IO) {
            ProgramQuery(channelEntry, viewModel, query).run(this)
        }
        viewModel.reloadChannels()
    }
}
