package app.details

import app.catalog.TitleRatings

/**
 * Defaults describe the first frame before any load finishes: isLoading starts true, lists are
 * empty, nullable details stay null and rating is 0f until data replaces them.
 */
data class MovieDetailUiState(
    val isLoading: Boolean = true,
    val title: String = "",
    val sources: List<PlaybackSource> = emptyList(),
    val notAvailable: Boolean = false,
    val sourcesLoading: Boolean = false,

    val localCopies: List<PlaybackSource> = emptyList(),
    val serverNames: Map<Int, String> = emptyMap(),
    val addonStreams: List<AddonStream> = emptyList(),
    val addonsLoading: Boolean = false,
    val imdbId: String? = null,
    val hasAddons: Boolean = false,
    val isSeries: Boolean = false,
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
    val moreLikeThis: List<TmdbTitle> = emptyList(),
    val reviews: List<TmdbReview> = emptyList(),
    val companies: List<ProductionCompany> = emptyList(),
    val certification: String? = null,
    val status: String? = null,
    val advisories: List<String> = emptyList(),
    val runtimeMinutes: Int? = null,
    val errorMessage: String? = null,
)
