/*
 * Loads a source's sideloaded guide with any failure swallowed, then adds its id to two playlist
 * id sets.
 */
package app.settings3

internal suspend fun PlayerSettingsViewModel.refreshGuide(sourceId: Long) {
    runCatching {
        repository.loadSideloadedEpg(sourceId, true)
    }
    prefs.setExtraActivePlaylistIds(prefs.extraActivePlaylistIds + sourceId)
    prefs.setHiddenFromListsPlaylistIds(prefs.hiddenFromListsPlaylistIds + sourceId)
}
