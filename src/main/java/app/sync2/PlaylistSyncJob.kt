/*
 * Loads every stored playlist, registers each name with its excluded ids for host rotation, and
 * returns the converted list.
 */
package app.sync2

import app.catalog.Playlist
import kotlinx.coroutines.CoroutineScope

private suspend fun CoroutineScope.syncPlaylistJob(repository: ChannelRepository): List<Playlist> {
	val entities = repository.channelDao.getAllPlaylists()
	val playlists = entities.map { it.toPlaylist() }

	// Registers once per playlist, in the order the DAO returned them.
	for (playlist in playlists) {
		val playlistName = getPlaylistName(playlist)
		val excludedIds = repository.preferences.getExcludedIds(playlist.id)

		repository.hostRotation.registerGroup(playlistName, excludedIds)
	}

	return playlists
}
