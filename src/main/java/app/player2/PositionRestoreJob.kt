package app.player2

import app.catalog.Movie

// Looks up an id for the movie and the given key, then fetches by that id;
// null when no id comes back.
private suspend fun positionRestoreJob(engine: PlayerViewModel, movie: Movie, details: String): Any? {
    // The logo fetch is skipped entirely when no id comes back.
    val id = engine.tmdbRepository.fetchVideos(movie.name, details, false) ?: return null
    return engine.tmdbRepository.fetchLogo(id, false)
}
