package app.series

import app.catalog.Episode

/**
 * Lists a series' episodes from its addon and puts them into the episode picker once
 * they arrive.
 *
 * It edits the picker only while it is still showing the same episode it was opened
 * for.
 */
class EpisodeListLoader(
    private val viewModel: SeriesViewModel,
    private val item: Episode,
    private val itemKey: String,
) {
    suspend fun load() {
        // A failed search becomes an empty list, so the loading flag is still cleared.
        val episodes = runCatching {
            viewModel.addonRepository.searchCatalog(
                seriesId = itemKey,
                isSeries = true,
                season = item.seasonNumber,
                episode = item.episodeNumber,
            )
        }.getOrDefault(emptyList())
        // State is read after the search returns, so a picker reopened for another episode keeps
        // its own options.
        val picker = viewModel.uiStateFlow.value.pickingEpisode
        if (picker?.id == item.id) {
            viewModel.uiStateFlow.value = viewModel.uiStateFlow.value.copy(
                episodePickerOptions = episodes,
                episodePickerLoading = false,
            )
        }
    }
}
