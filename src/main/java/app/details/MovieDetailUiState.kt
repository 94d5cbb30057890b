/*
 * Holds the immutable state of one title's detail screen. Loaders change it only by copying it, as
 * the addon refresh does when it sets addonsLoading, hasAddons, imdbId and addonStreams.
 */
package app.details

import app.catalog.TitleRatings
import app.sync2.AddonStream
import app.sync2.CastMember
import app.sync2.Review
import app.sync2.SimilarTitle
import app.sync2.Studio

/**
 * isLoading starts true and every list, map and nullable field starts empty. A fresh instance
 * therefore shows a loading screen with no data until a loader copies in real values.
 */
data class MovieDetailUiState(
    val isLoading: Boolean = true,
    val title: String = "",
    val sources: List<MovieSource> = emptyList(),
    val notAvailable: Boolean = false,
    val sourcesLoading: Boolean = false,

    val localCopies: List<MovieSource> = emptyList(),
    val serverNames: Map<Long, String> = emptyMap(),
    val addonStreams: List<AddonStream> = emptyList(),
    val addonsLoading: Boolean = false,
    val imdbId: String? = null,
    val hasAddons: Boolean = false,
    val isSeries: Boolean = false,
    val isExternal: Boolean = false,
    val logoUrl: String? = null,
    val backdropUrl: String? = null,
    val posterUrl: String? = null,
    val plot: String? = null,
    val genre: String? = null,
    val rating: Float = 0f,
    val year: String? = null,
    val cast: List<String> = emptyList(),
    val ratings: TitleRatings? = null,
    val castMembers: List<CastMember> = emptyList(),
    val director: String? = null,
    val trailerYoutubeKey: String? = null,
    val trailerUrl: String? = null,
    val moreLikeThis: List<SimilarTitle> = emptyList(),
    val reviews: List<Review> = emptyList(),
    val companies: List<Studio> = emptyList(),
    val certification: String? = null,
    val status: String? = null,
    val advisories: List<String> = emptyList(),
    val runtimeMinutes: Int? = null,
    val errorMessage: String? = null,
)
