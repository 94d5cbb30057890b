/*
 * Holds the immutable state of a series detail screen, with defaults that describe a first load:
 * isLoading true and everything else empty. Two getters read episodes out of seasons, and
 * findPickingEpisode picks a resume episode from episodeProgress and watchedEpisodeIds.
 */
package app.series

import app.sync2.SimilarTitle as CatalogItem
import app.catalog.Episode
import app.catalog.Series
import app.catalog.TitleRatings

data class SeriesDetailUiState(
    val isLoading: Boolean = true,
    val episodesLoading: Boolean = false,
    val series: Series? = null,
    val title: String = "",
    val logoUrl: String? = null,
    val backdropUrl: String? = null,
    val posterUrl: String? = null,
    val plot: String? = null,
    val genre: String? = null,
    val rating: Float = 0f,
    val year: String? = null,
    val ratings: TitleRatings? = null,
    // The episode currently being picked a source for.
    val pickingEpisode: Episode? = null,
    val addonStreams: List<app.sync2.AddonStream> = emptyList(),
    val addonsLoading: Boolean = false,
    val episodeSources: List<EpisodeSource> = emptyList(),
    val serverNames: Map<String, String> = emptyMap(),
    val episodeSourcesLoading: Boolean = false,
    val imdbId: String? = null,
    val hasAddons: Boolean = false,
    val castMembers: List<app.sync2.CastMember> = emptyList(),
    val creator: String? = null,
    val trailerYoutubeKey: String? = null,
    val moreLikeThis: List<CatalogItem> = emptyList(),
    val reviews: List<app.sync2.Review> = emptyList(),
    val companies: List<app.sync2.Studio> = emptyList(),
    val certification: String? = null,
    val status: String? = null,
    val advisories: List<String> = emptyList(),
    val seasons: List<SeasonGroup> = emptyList(),
    val selectedSeasonNumber: Int? = null,
    val versions: List<SeriesVersion> = emptyList(),
    val watchedEpisodeIds: Set<String> = emptySet(),
    val episodeProgress: Map<String, Float> = emptyMap(),
    val canUseLibrary: Boolean = false,
    val errorMessage: String? = null
) {
    // Returns an empty list when selectedSeasonNumber is null or matches no season, for example
    // when seasons are 1 and 2 and 3 is selected.
    val episodesForSelectedSeason: List<Episode>
        get() = seasons.firstOrNull { it.seasonNumber == selectedSeasonNumber }?.episodes.orEmpty()
    // Returns null when the first season has no episodes, even if later seasons do.
    val firstEpisode: Episode?
        get() = seasons.firstOrNull()?.episodes?.firstOrNull()
    // Resume target: prefer any in-progress episode (fraction strictly between
    // 0 and 1); else first unwatched; else first episode.
    fun findPickingEpisode(): Episode? {
        // Flattening keeps season order, so each search below favours earlier seasons.
        val all = seasons.flatMap { it.episodes }
        if (all.isEmpty()) return null
        all.firstOrNull { ep ->
            val progress = episodeProgress[ep.id]
            // For example, 0.5 qualifies, but 0, 1.0 and ids absent from the map do not.
            progress != null && progress > 0f && progress < 1f
        }?.let { return it }
        all.firstOrNull { it.id !in watchedEpisodeIds }?.let { return it }
        // Reached only when every episode id is watched; the check above keeps first() from
        // throwing.
        return all.first()
    }
}
