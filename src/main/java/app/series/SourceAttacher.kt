package app.series

import app.sync2.OmdbInfo

/**
 * Attaches the sources for a show, using its URL or else its title, and logs the step.
 */
class SourceAttacher(
    private val viewModel: SeriesViewModel,
    private val source: OmdbInfo,
) {
    suspend fun attach() {
        // Falls back to the title only when the URL is null, not when blank.
        val trailer = source.url ?: source.title
        viewModel.attachSources(trailer)
        viewModel.logTiming("sources attached")
    }
}
