/*
 * Routes an episode click to one of two behaviours, chosen by the kind value and the captured
 * state. For kind 0 the state holds the screen's UI state: the episode is looked up across all
 * seasons and either handed to the view model for selection or passed straight to the callback.
 * Any other kind treats the state as a one-shot boolean flag.
 */
package app.series

import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

private class EpisodeClickHandler(
    private val viewModel: SeriesViewModel,
    private val onSelected: (String) -> Unit,
    private val selectedState: MutableState<Any>,
    private val kind: Int
) : (String) -> Unit {
    override fun invoke(episodeId: String) {
        if (kind == 0) {
            // For this kind the captured state holds the screen's UI state
            val item = (selectedState.value as SeriesDetailUiState).seasons
                .flatMap { it.episodes }
                .find { it.episodeId == episodeId }
            val state = selectedState.value as SeriesDetailUiState
            // For example, a found episode that is not installed, with no addons and only one
            // source, falls through to onSelected; an id matching no episode does too.
            if (item != null && (item.isInstalled || state.hasAddons || state.episodeSources.size > 1)) {
                viewModel.selectEpisode(item)
            } else {
                onSelected(episodeId)
            }
        } else {
            viewModel.clearSelection()
            // While the flag is true, the first click clears it and starts an episode load in the
            // view model's scope instead of calling onSelected; later clicks go to the callback.
            if (selectedState.value as Boolean) {
                selectedState.value = false
                viewModel.viewModelScope.launch { viewModel.loadEpisodes(episodeId) }
            } else {
                onSelected(episodeId)
            }
        }
    }
}
