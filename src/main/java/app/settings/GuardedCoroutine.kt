package app.settings

import kotlinx.coroutines.CoroutineScope

/**
 * runCatching also catches CancellationException, so cancellation during the sync ends this
 * normally.
 */
suspend fun guardedCoroutine(scope: CoroutineScope, viewModel: HomeViewModel) {
    // failures of the sync are ignored
    runCatching { viewModel.enigma2Client.syncEnigma2() }
}
