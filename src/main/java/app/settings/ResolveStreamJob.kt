package app.settings

import app.sync2.LicenceActivation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs the activation check off the main thread, ignoring failures, then collects the activation state.
 */
class ResolveStreamJob(private val owner: HomeViewModel) {
    suspend fun run() {
        val src = owner.activationRepository
        // Failures are swallowed so a failed activation check still reaches the collect below.
        runCatching {
            withContext(Dispatchers.IO, LicenceActivation(src, false))
        }
        // Suspends here for as long as the state flow keeps emitting.
        owner.activationRepository.stateFlow.collect(GuideDownloadCollector(owner, 2))
    }
}
