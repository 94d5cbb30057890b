/*
 * Fetches one page of Trakt watchlist shows, requesting up to 1000 per page.
 */
package app.sync2

private suspend fun timedFetchJob(
	repository: TraktRepository,
	accessToken: String,
	page: Int,
): List<TraktWatchlistShowDto> = repository.traktApi.getWatchlistShows(
	accessToken = accessToken,
	page = page,
	limit = 1000,
)
