package app.sync2

import kotlin.coroutines.cancellation.CancellationException

/**
 * Pushes unsynced items, ignoring any failure.
 */
internal suspend fun LibraryRepository.safeRun() {
    // Every Throwable except cancellation is swallowed, so callers never learn whether the push succeeded.
    try { pushUnsyncedItems() } catch (e: CancellationException) { throw e } catch (e: Throwable) {}
}
