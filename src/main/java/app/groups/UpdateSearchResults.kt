package app.groups

import app.catalog.ContentType
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update

/**
 * Fills the channel picker with the playlist's live channels whose name holds [query], each marked
 * as already in the group ([GroupViewModel.selected]) or picked ([GroupViewModel.collected]) by its
 * "playlistId|channelId" key.
 */
suspend fun updateSearchResults(viewModel: GroupViewModel, query: String) {
    val channels = viewModel.playlistRepository
        .observePage(viewModel.playlistId, query.trim().ifEmpty { null }, ContentType.LIVE, null, null, 200, 0).first()
    val results = channels.map {
        val key = "${it.playlistId}|${it.id}"
        PickableChannel(it, key in viewModel.selected, key in viewModel.collected)
    }
    viewModel.mutableState.update { it.copy(pickerResults = results, pickerLoading = false) }
}
