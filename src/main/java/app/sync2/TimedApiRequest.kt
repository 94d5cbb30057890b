/*
 * Fetches one page of at most 1000 Trakt playback movies for a fixed query through the
 * repository's API.
 */
package app.sync2

class TimedApiRequest(
    private val api: TraktRepository,
    private val query: String,
) {
    suspend fun fetchPage(pageIndex: Int): List<TraktPlaybackItemDto> =
        api.traktApi.getPlaybackMovies(
            query = query,
            page = pageIndex,
            limit = 1000,
        )
}
