package app.playlist

import kotlinx.coroutines.flow.FlowCollector

/** Emits the channels of one custom group, or an empty list when loading them fails. */
internal class LoadRecordingsCoroutine(
    private val viewModel: LiveTvViewModel,
    private val id: Long,
) : suspend (FlowCollector<List<*>>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<List<*>>) {
        // Exactly one list is emitted. Any failure thrown by the refresh yields an empty list.
        kotlin.runCatching {
            viewModel.customGroupRepository.refreshGroupChannels(id, viewModel.playlistId)
        }.getOrDefault(emptyList()).also { collector.emit(it) }
    }
}
