package app.sync2

class SubscriptionObserveJob(private val source: CustomGroupSyncRepository) {
    /** Collects the custom-group flow for the current profile until cancelled. */
    suspend fun run() {
        // The profile is read once, when collection starts. This suspends until cancelled or the
        // flow completes.
        source.customGroupDao.observeGroups(source.profiles.getCurrentProfileId())
            .collect { if (!source.isRefreshing) source.changes.tryEmit(Unit) }
    }
}
