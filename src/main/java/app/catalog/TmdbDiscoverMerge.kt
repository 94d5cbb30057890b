/*
 * Requests one page each of a company's TMDB movies and TV shows and tags each item with an
 * isSeries flag. The merged list is then filtered, ranked and capped before the optional per-host
 * filter.
 */
package app.catalog

import com.brivetor.app.patch.HomeMatch
import com.brivetor.app.patch.Policy
import com.brivetor.app.patch.StudioPlaylistFilter

/**
 * Films et séries TMDB d'une société (première page de chaque), fusionnés,
 * triés, dédoublonnés et limités à 40 titres avec affiche.
 */
internal suspend fun ChannelStore.discoverMerged(companyId: Int): List<SimilarTitle> {
    if (tmdbApiKey().isBlank() || companyId <= 0) return emptyList()

    // Each request is wrapped separately, so if one fails the other's results are still used.
    val movies = runCatching {
        tmdbApi.discoverMoviesByCompany(companyId, tmdbApiKey(), "vote_count.desc", page = 1)
    }.getOrNull()?.results.orEmpty().map { it to false }
    val series = runCatching {
        tmdbApi.discoverTvByCompany(companyId, tmdbApiKey(), "vote_count.desc", page = 1)
    }.getOrNull()?.results.orEmpty().map { it to true }

    // Sorting comes before distinctBy, so the highest-voted copy of an id survives. take then
    // keeps the top 40, e.g. 30 movies plus 20 shows yield 40.
    return (movies + series)
        .filter { (t, _) -> !t.posterPath.isNullOrBlank() }
        .filter { (t, _) ->
            if (!settings.preferences.restrictGenres()) return@filter true
            // With genre restriction on, a title without genre ids is dropped.
            val ids = t.genreIds.orEmpty()
            ids.any { it in GENRE_IDS }
        }
        .sortedByDescending { (t, _) -> t.voteCount ?: 0 }
        .distinctBy { (t, isSeries) -> t.id to isSeries }
        .take(40)
        .map { (t, isSeries) ->
            SimilarTitle(
                title = t.title ?: t.name.orEmpty(),
                posterUrl = "https://image.tmdb.org/t/p/w342${t.posterPath}",
                isSeries = isSeries,
                tmdbId = t.id,
                year = if (isSeries) t.firstAirDate else t.releaseDate,
            )
        }
        .let { out ->
            if (!Policy.only()) return@let out
            val hostId = hostStore.activeHostId() ?: return@let emptyList()
            StudioPlaylistFilter.filter(out, HomeMatch.read(Policy.context, hostId))
        }
}
