package app.settings

/**
 * Collects the activation state from the app preferences.
 */
class StartSyncJob(private val owner: HomeViewModel) {
    suspend fun run() {
        // Suspends while the preference flow emits, passing each value to the collector.
        owner.appPreferences.activationState.collect(GuideDownloadCollector(owner, 3))
    }
}
