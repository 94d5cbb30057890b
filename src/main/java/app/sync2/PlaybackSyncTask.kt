/*
 * Reads the user's paused movies and paused episodes with a bearer token and turns each usable
 * entry into a TraktPlayback, listing movies first, then episodes.
 */
package app.sync2

suspend fun TraktRepository.syncPlayback(): List<TraktPlayback> {
        // Without a token from storedAccessToken nothing is requested and the result is empty.
        val token = storedAccessToken() ?: return emptyList()
        val authHeader = "Bearer $token"

        val movies = fetchPaged("paused movies") { traktApi.getPausedMovies(authHeader) }
        val episodes = fetchPaged("paused episodes") { traktApi.getPausedEpisodes(authHeader) }

        return buildList {
            for (dto in movies) {
                // A movie entry without a movie object or a title is dropped instead of failing
                // the whole sync.
                val movie = dto.movie ?: continue
                val title = movie.title ?: continue
                // Progress arrives as a percentage: 42.5 becomes 0.425, a missing value counts as
                // 0, and values outside 0 to 100 are clamped to 0 or 1.
                add(TraktPlayback(
                    isMovie = true,
                    title = title,
                    year = movie.year,
                    season = null,
                    number = null,
                    progress = (((dto.progress ?: 0.0) / 100.0).toFloat()).coerceIn(0f, 1f),
                    pausedAtMillis = parseIsoMillis(dto.pausedAt),
                    tmdbId = movie.ids?.tmdb
                ))
            }
            for (dto in episodes) {
                val show = dto.show ?: continue
                val showTitle = show.title ?: continue
                val episode = dto.episode ?: continue
                // The continue inside the arguments leaves the loop before add, so an episode
                // missing its season or number is skipped.
                add(TraktPlayback(
                    isMovie = false,
                    title = showTitle,
                    year = show.year,
                    season = episode.season ?: continue,
                    number = episode.number ?: continue,
                    progress = (((dto.progress ?: 0.0) / 100.0).toFloat()).coerceIn(0f, 1f),
                    pausedAtMillis = parseIsoMillis(dto.pausedAt),
                    tmdbId = show.ids?.tmdb
                ))
            }
        }
    }
