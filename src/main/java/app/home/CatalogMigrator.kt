/*
 * Prepares the catalog: it returns if the playlist lookup yields null and stamps a schema marker
 * on the first loading pass. It then either clears isLoading and calls refreshAll, or awaits
 * providerGate and launches LoadItemsCoroutine.
 */
package app.home

import androidx.lifecycle.viewModelScope
import app.catalog.ChannelRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal suspend fun CatalogMigrator(
    model: HomeViewModel,
    isLoading: Boolean,
) {
    val playlistId = model.playlistId
    val repository = model.playlistRepository as ChannelRepository
    repository.loadPlaylists(playlistId) ?: return
    val storage = model.preferences
    // fresh holds only while loading and only when the stored version is below 1.
    val fresh = isLoading && storage.readIntPref(0, "catalog_schema_version") < 1
    if (fresh) {
        // Write the schema marker into whichever preferences file owns the key.
        val prefs = storage.prefs
        val primary = prefs.primary
        val editor = primary.edit()
        val secondary = prefs.secondary
        // When both files are the same object, one editor serves both, so apply runs once.
        val secondaryEditor = if (secondary === primary) editor else secondary.edit()
        (if (prefs.prefsFor("catalog_schema_version") === primary) editor else secondaryEditor)
            .putInt("catalog_schema_version", 1)
        editor.apply()
        if (secondaryEditor !== editor) secondaryEditor.apply()
    }
    val needsBackground = if (!isLoading) {
        true
    } else if (fresh || storage.isSyncDue(playlistId)) {
        false
    } else {
        withContext(Dispatchers.IO) { CatalogRefresh(repository, playlistId) }
    }
    if (needsBackground) {
        model.uiState.value = model.uiState.value.copy(isLoading = false)
        model.refreshAll(isLoading)
        return
    }
    model.providerGate.awaitReady()
    model.viewModelScope.launch { LoadItemsCoroutine(model) }
}
