/*
 * Publishes id-name pairs for the stored playlist ids that the initial sync returns, keeping
 * stored order, and marks the first id as collapsed.
 */
package app.playlist

import app.sync2.ChannelRepository

private suspend fun LiveTvViewModel.loadNames() {
    val ids = appPreferences.playlistIds();
    // Zero or one stored id leaves both states untouched.
    if (ids.size <= 1) return;
    val playlists = runCatching { (playlistRepository as ChannelRepository).runInitialSync() }.getOrDefault(emptyList())
    val nameById = playlists.associateBy { it.id }
    expandedRowIds.value = ids.mapNotNull { id -> nameById[id]?.let { id to it.name } }
    collapsedGroupIds.value = ids.firstOrNull()?.let { setOf(it) } ?: emptySet()
}
