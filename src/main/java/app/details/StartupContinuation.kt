/*
 * Picks the first load: loadEpisode for a positive tmdbId, loadDetails for a non-blank imdbId,
 * otherwise loadMovie.
 */
package app.details

private suspend fun MovieDetailsViewModel.startupContinuation() {
    when {
        tmdbId > 0 -> loadEpisode(tmdbId)
        !imdbId.isBlank() -> loadDetails()
        else -> loadMovie()
    }
}
