package app.sync2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.flowOf

/**
 * Combines the settings stream with the catalog stream for the current
 * selection. Each combined value is handed to [host] once it has stayed
 * unchanged for two seconds.
 */
class DelayedStartTask(private val host: AppDependencies) {

    suspend operator fun invoke(scope: CoroutineScope) {
        // The selection is read once, so later selection changes keep the same catalog stream; a
        // newer pair within two seconds replaces the pending one.
        combine(
            host.appPreferences.preferenceUpdates,
            host.customGroupDao?.observeGroups(host.profiles.getCurrentProfileId()) ?: flowOf(emptyList())
        ) { settings, items -> settings to items }
            .debounce(2000L)
            .collect { UserDataSnapshotSaver(host).invoke() }
    }
}
