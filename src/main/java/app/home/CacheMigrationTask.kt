/*
 * Runs a one-time cache reset gated by two preference keys. If the dirty flag is set, it is
 * cleared with commit, which writes before returning. Otherwise, if the stored version is below 2,
 * the version is raised to 2 with apply, which writes in the background. Either path then runs
 * ClearTmdbCacheTask on the IO dispatcher. When neither condition holds, nothing is written or
 * cleared.
 */
package app.home

import app.catalog.ClearTmdbCacheTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class CacheMigrationTask(
    private val viewModel: HomeViewModel
) {
    suspend fun run() {
        val settings = this.viewModel.settingsRepository
        if (settings.profile.getBoolean("tmdb_cache_dirty", false)) {
            val profile = settings.profile
            val primary = profile.primary
            val editor = primary.edit()
            val secondary = profile.secondary
            // Keys may live in either preference file; both editors are committed
            val secondaryEditor = if (secondary === primary) editor else secondary.edit()
            (if (profile.prefsFor("tmdb_cache_dirty") === primary) editor else secondaryEditor)
                .putBoolean("tmdb_cache_dirty", false)
            editor.commit()
            // If both handles are the same file there is only one editor, so it is written once.
            if (secondaryEditor !== editor) {
                secondaryEditor.commit()
            }
        } else if (settings.readInt(0, "tmdb_cache_version") < 2) {
            val profile = settings.profile
            val primary = profile.primary
            val editor = primary.edit()
            val secondary = profile.secondary
            val secondaryEditor = if (secondary === primary) editor else secondary.edit()
            (if (profile.prefsFor("tmdb_cache_version") === primary) editor else secondaryEditor)
                .putInt("tmdb_cache_version", 2)
            editor.apply()
            if (secondaryEditor !== editor) {
                secondaryEditor.apply()
            }
        } else {
            return
        }
        val channelStore = this.viewModel.channelStore
        // This line is reached only after one of the two writes. run suspends until the clear task
        // finishes on Dispatchers.IO.
        withContext(Dispatchers.IO, ClearTmdbCacheTask(channelStore, null))
    }
}
