/*
 * Resolves a series by id across the playlists ordered for playlistId, returning null when no
 * entity is found.
 */
package app.sync2

import com.brivetor.app.data.local.entity.SeriesEntity

suspend fun loadSeries(
	repository: ChannelRepository,
	playlistId: Long,
	seriesId: String,
): Series? {
	val playlistIds: List<Long> = repository.getOrderedPlaylistIds(playlistId)
	// With exactly one id the query uses playlistId directly; zero or several ids take the
	// multi-playlist path.
	val entity: SeriesEntity? = if (playlistIds.size == 1) {
		repository.seriesQueries.getSeriesById(
			playlistId = playlistId,
			id = seriesId,
		)
	} else {
		repository.seriesQueries.querySeriesByIds(
			playlistIds = playlistIds,
			seriesId = seriesId,
		).findMatchingItem(repository, playlistIds) { it.playlistId }
	}
	return entity?.toSeries()
}
