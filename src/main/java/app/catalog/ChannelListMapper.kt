/*
 * Forwards each emitted list to upstream after ChannelRepository.processChannels; mode 0 passes
 * the list unchanged, and any other mode first maps each ChannelEntity through toLiveChannel.
 */
package app.catalog

import com.brivetor.app.data.local.entity.ChannelEntity
import kotlinx.coroutines.flow.FlowCollector
import mapper.toLiveChannel

class ChannelListMapper(
    private val upstream: FlowCollector<Any?>,
    private val mapper: ChannelRepository,
    private val mode: Int,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (this.mode) {
            0 -> {
                upstream.emit(ChannelRepository.processChannels(mapper, value as List<*>))
                return
            }

            else -> {
                // A value that is not a list, or an element that is not a ChannelEntity, throws
                // ClassCastException here.
                val list = (value as List<*>).map { entity -> (entity as ChannelEntity).toLiveChannel() }
                upstream.emit(ChannelRepository.processChannels(mapper, list))
                return
            }
        }
    }
}
