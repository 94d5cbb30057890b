package app.series

/**
 * Adds the cast, the trailer, and the extended details to the UI state.
 *
 * When the read fails the state is left as it was.
 */
class CastLoader(
    private val viewModel: SeriesViewModel,
    private val showId: Int,
) {
    suspend fun load() {
        val details =
            runCatching { viewModel.catalogRepository.fetchTvDetails(showId, true) }.getOrNull()
        // Only these fields are replaced; the rest of the state is kept.
        details?.let { detailed ->
            viewModel.uiStateFlow.value = viewModel.uiStateFlow.value.copy(
                cast = detailed.cast,
                director = detailed.director,
                trailerYoutubeKey = detailed.trailerYoutubeKey,
                similar = detailed.similar,
                reviews = detailed.reviews,
                companies = detailed.companies,
                certification = detailed.certification,
                advisories = detailed.advisories,
                keywords = detailed.keywords,
            )
        }
        // Logged even when the read failed and nothing changed.
        viewModel.logTiming("cast and trailer in")
    }
}
