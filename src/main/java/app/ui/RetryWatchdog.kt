package app.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class RetryWatchdog(@JvmField val viewModel: ReminderViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Every 15 seconds, refresh unless a refresh is still pending; failures are ignored
        while (true) {
            // A null refresh state means nothing is pending; a pending refresh skips this tick
            // rather than queueing another.
            if (viewModel.refreshState.value == null) {
                runCatching { viewModel.refreshUpcoming() }
            }
            // The loop never ends by itself; cancelling the coroutine stops it here.
            delay(15000L)
        }
    }
}
