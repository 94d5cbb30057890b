package app.sync2

/** Fetches the given page of [query] with a page size of 1000. */
class TimedRequestFetcher(private val client: TraktRepository, private val query: String) {
    /**
     * page passes through unchanged, and every request asks for 1000 items.
     */
    suspend operator fun invoke(page: Int) = client.traktApi.getWatchlistMovies(query, page, 1000)
}
