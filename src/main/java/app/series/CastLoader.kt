package app.series

import app.sync2.loadFullMeta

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
            runCatching { viewModel.tmdbRepository.loadFullMeta(showId, true) }.getOrNull()
        // Only these fields are replaced; the rest of the state is kept.
        details?.let { detailed ->
            viewModel.uiStateFlow.value = viewModel.uiStateFlow.value.copy(
                castMembers = detailed.cast,
                creator = detailed.director,
                trailerYoutubeKey = detailed.trailerKey,
                moreLikeThis = detailed.similar,
                reviews = detailed.reviews,
                companies = detailed.studios,
                certification = detailed.maturityRating,
                advisories = detailed.contentGuidance,
                status = detailed.status,
            )
        }
        // Logged even when the read failed and nothing changed.
        viewModel.logTiming("cast and trailer in")
    }
}
