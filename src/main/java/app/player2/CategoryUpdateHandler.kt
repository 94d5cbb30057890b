/*
 * Handles a panel click whose argument type is fixed by mode: 0 casts it to Category, 1 to
 * EpgProgram, and any other mode to Int. An argument of the wrong type fails with
 * ClassCastException. Each branch updates the view model, some of them by launching work in
 * viewModelScope. The shared boolean state is then set to false, except when a blank-id category
 * only toggles expansion.
 */
package app.player2

import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import app.catalog.Category
import app.catalog.EpgProgram
import kotlinx.coroutines.launch

/**
 * Panel callback; [mode] selects what the argument is:
 * 0 a category, 1 a program, otherwise a stream index.
 */
internal class CategoryUpdateHandler(
    private val viewModel: PlayerViewModel,
    private val loadingState: MutableState<Boolean>,
    private val mode: Int,
) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        when (mode) {
            0 -> {
                val category = arg as Category
                val clickedType = category.playlistId
                val clickedId = category.id
                if (clickedId.isBlank()) {
                    // A blank id marks a playlist header. Clicking the expanded header collapses
                    // it (null), and clicking any other header expands that one instead. The
                    // channel list is then rebuilt from the base list plus the expanded entries.
                    viewModel.expandedPlaylistId = if (viewModel.expandedPlaylistId == clickedType) null else clickedType
                    viewModel.uiStateFlow.value = viewModel.uiStateFlow.value.copy(
                        channels = viewModel.baseChannelList + viewModel.buildExpandedChannels(),
                    )
                } else {
                    // The selection is written synchronously before loading is launched, so the UI
                    // shows the chosen category while its channels are still loading.
                    viewModel.uiStateFlow.value = viewModel.uiStateFlow.value.copy(
                        selectedCategoryId = clickedId,
                        selectedPlaylistId = clickedType,
                    )
                    viewModel.viewModelScope.launch {
                        viewModel.loadChannels(clickedType, clickedId)
                    }
                }
                if (!clickedId.isBlank()) loadingState.value = false
            }
            1 -> {
                val program = arg as EpgProgram
                viewModel.playProgram(program, false)
                loadingState.value = false
            }
            else -> {
                val index = arg as Int
                // Addon sources accept any index. For other sources the index must differ from the
                // current one and lie in 0 until streams.size; with 3 streams, only 0..2 qualify.
                // An index that fails these checks switches nothing, but the flag below is still
                // cleared.
                if (viewModel.sourceKind == SourceKind.ADDON) {
                    viewModel.selectAddonStream(index)
                } else if (index != viewModel.currentStreamIndex && index >= 0 && index < viewModel.streams.size) {
                    viewModel.viewModelScope.launch {
                        viewModel.switchStream(index)
                    }
                }
                loadingState.value = false
            }
        }
    }
}
