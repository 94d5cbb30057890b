/*
 * Runs viewModel.recordings.refresh with the stored timeout, ignoring any exception it throws,
 * then sets refreshState to null either way.
 */
package app.ui

import kotlinx.coroutines.CoroutineScope

class TimeoutCanceller(
    @JvmField val viewModel: ReminderViewModel,
    @JvmField val timeoutMs: Long
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        runCatching { viewModel.recordings.refresh(timeoutMs) }
        viewModel.refreshState.value = null
    }
}
