package app.home

/**
 * Loads the remote config; null when the fetch fails.
 */
internal suspend fun ConfigLoadCoroutine(appState: AppState): Any? {
    val remoteSyncRepositoryProvider = appState.remoteSync
    val result = remoteSyncRepositoryProvider.fetchRemoteStreams()
    // Any failure becomes null and the error itself is dropped.
    return result.getOrNull()
}
