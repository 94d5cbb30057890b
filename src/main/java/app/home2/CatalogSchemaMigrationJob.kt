/*
 * Handles the catalog schema step for the view model's playlist, and stops at once when
 * fetchPortalAccount returns null. With forceUpdate and a stored catalog_schema_version below 1,
 * it writes version 1 into the preference store that owns the key. Without forceUpdate, it only
 * clears isLoading and refreshes EPG coverage. When forced and the version was already set, a
 * migrateSchema call on IO can end the job through finish, but it runs only when no sync is due.
 * Every other forced path notifies the session registry and launches a RefreshTask on apiClient.
 */
package app.home2

import app.sync.ChannelRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class CatalogSchemaMigrationJob(
    private val repository: HomeViewModel,
    private val forceUpdate: Boolean,
) {
    suspend fun run() {
        (repository.repository as ChannelRepository).fetchPortalAccount(repository.playlistId) ?: return
        var applied = true
        if (forceUpdate && repository.appPreferences.readIntSafe(0, "catalog_schema_version") < 1) {
            val prefs = repository.appPreferences.profilePrefs
            val devicePrefs = prefs.devicePrefs
            val editor = devicePrefs.edit()
            val secondaryPrefs = prefs.secondaryPrefs
            // Using one editor when both stores are the same object avoids opening two edits on
            // one store.
            val secondaryEditor = if (secondaryPrefs === devicePrefs) editor else secondaryPrefs.edit()
            // Write the version into whichever store holds the key, then commit both editors.
            (if (prefs.prefsFor("catalog_schema_version") === devicePrefs) editor else secondaryEditor)
                .putInt("catalog_schema_version", 1)
            editor.apply()
            if (secondaryEditor !== editor) {
                secondaryEditor.apply()
            }
        } else {
            applied = false
        }
        if (!forceUpdate) {
            finish()
            return
        }
        if (!applied) {
            val appPreferences = repository.appPreferences
            val playlistId = repository.playlistId
            if (!appPreferences.isSyncDue(playlistId)) {
                val result = withContext(Dispatchers.IO) {
                    (repository.repository as ChannelRepository).migrateSchema(playlistId)
                }
                if (result) {
                    finish()
                    return
                }
            }
        }
        repository.sessionRegistry.notifyIfActive()
        repository.apiClient.launch {
            RefreshTask(repository).run()
        }
    }

    private suspend fun finish() {
        val current = repository.uiState.value
        repository.uiState.value = current.copy(
            isLoading = false,
        )
        repository.refreshEpgCoverage(forceUpdate)
    }
}
