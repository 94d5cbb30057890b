/*
 * Runs block on IO, swallowing its failures, then bumps the content version and reapplies the
 * ordered rows.
 */
package app.playlist

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun LiveTvViewModel.incrementCounter(block: suspend () -> Unit) {
    withContext(Dispatchers.IO) { runCatching { block() } }
    _contentVersion.value += 1
    applyChannels(orderedRows.value)
}
