/*
 * Fetches every page of watchlist movies, then shows, with a bearer token, and flattens them into
 * items with movies first.
 */
package app.sync2

/**
 * Returns an empty list when storedAccessToken yields null, so neither watchlist page set is requested.
 */
private suspend fun TraktWatchlistLoader(repository: TraktRepository): List<TraktWatchlistItem> {
    val token = repository.storedAccessToken() ?: return emptyList()
    val auth = "Bearer $token"
    val movies = repository.fetchAllPages("watchlist movies") {
        TimedRequestFetcher(repository, auth, it)
    }
    val shows = repository.fetchAllPages("watchlist shows") {
        TimedFetchJob(repository, auth, it)
    }
    // Entries without a movie or show object or a title are skipped, because continue runs before
    // add is called.
    return buildList {
        for (item in movies) {
            val movie = item.movie ?: continue
            add(TraktWatchlistItem(isMovie = true, title = movie.title ?: continue, year = movie.year))
        }
        for (item in shows) {
            val show = item.show ?: continue
            add(TraktWatchlistItem(isMovie = false, title = show.title ?: continue, year = show.year))
        }
    }
}
