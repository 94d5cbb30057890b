package app.sync2

import com.brivetor.app.data.local.entity.ChannelEntity
import kotlinx.coroutines.flow.FlowCollector

// Filters each emitted channel list before passing it downstream; mode 1 maps entities first.
class FilteringCollector(
    private val downstream: FlowCollector<Any?>,
    private val filter: ChannelRepository,
    private val mode: Int
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (mode) {
            0 -> downstream.emit(filter.filterSeparatorChannels(value as List<ChannelEntity>))
            else -> downstream.emit(filter.filterSeparatorChannels((value as Iterable<ChannelEntity>).map { ResultUtils.fromEntity(it) }))
        }
    }
}
