package app.sync2

/**
 * Pushes unsynced items, ignoring any failure.
 */
internal suspend fun LibraryRepository.safeRun() {
    // Every Throwable is swallowed, so callers never learn whether the push succeeded.
    try { pushUnsyncedItems() } catch (e: Throwable) {}
}
