/*
 * Fetches a playlist by id and maps it to domain settings, or null.
 */
package app.sync2

private suspend fun PlaylistByIdLoader(repository: ChannelRepository, id: Long): AppSettings? =
    repository.playlistDao.getPlaylistById(id)?.toDomain()
