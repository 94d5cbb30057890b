package app.sync2

import app.catalog.StalkerPlaylist
import kotlinx.coroutines.withContext

/**
 * Runs the sync job for the given value on the repository's dispatcher.
 */
class DelayedPairingSignal(private val store: EpgRepository, private val session: StalkerPlaylist) {
    suspend fun run(delayMillis: Long) = withContext(store.singleThreadDispatcher, EpgSyncJob3(store, session, delayMillis))
}
