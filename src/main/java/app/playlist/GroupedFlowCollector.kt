/*
 * Transforms each emitted list before passing it to the wrapped collector, with side picking the
 * transform. Sides 0 and 1 reorder channels through the repository for the view model's playlist,
 * then through orderRows; other sides filter categories.
 */
package app.playlist

import app.catalog.Category
import app.catalog.Channel
import app.sync2.ChannelRepository
import kotlinx.coroutines.flow.FlowCollector

private class GroupedFlowCollector(
    private val side: Int,
    private val delegate: FlowCollector<Any?>,
    private val viewModel: LiveTvViewModel
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (side) {
            0, 1 -> {
                // value: List<Channel>
                val channels = value as List<*>
                @Suppress("UNCHECKED_CAST")
                val channelList = channels as List<Channel>
                val ordered = (viewModel.playlistRepository as ChannelRepository)
                    .updateChannelOrder(viewModel.playlistId, channelList)
                val filtered = viewModel.orderRows(ordered, null)
                delegate.emit(filtered)
            }
            else -> {
                // value: List<Category>
                val categories = value as List<*>
                @Suppress("UNCHECKED_CAST")
                val categoryList = categories as List<Category>
                // Keeps a category when its radio-ness matches isRadio: kind "RADIO" passes only
                // when isRadio is true, "tv" only when it is false.
                val filteredCats = categoryList.filter { cat ->
                    cat.kind.equals("radio", ignoreCase = true) == viewModel.isRadio
                }
                delegate.emit(filteredCats)
            }
        }
    }
}
