/*
 * Gathers current and next programs, the guide list and the sync statuses for one channel into a
 * single ChannelEpgDetails. The EPG sync is asked first by EPG key. Only when it finds neither
 * program is the stored copy of the channel looked up and asked instead. ensureActive after each
 * of these loads stops the work as soon as the coroutine is cancelled.
 */
package app.player2

import app.catalog.Channel
import app.catalog.StoredChannel
import app.sync2.ChannelLibrary
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive

/**
 * Loads current/next EPG plus guide programs and sync statuses of [channel]
 * for the detail panel.
 */
internal class SportsEvent(
    private val channel: Channel,
    private val engine: PlayerViewModel,
) {
    suspend operator fun invoke(): ChannelEpgDetails {
        val sync = engine.epgSync
        // A null or blank epgId falls back to the channel name, and the same key is used for the
        // guide and status lookups below.
        val epgChannel = channel.epgId?.takeIf { it.isNotBlank() } ?: channel.name
        var (current, next) = sync.loadCurrentAndNext(epgChannel)
        coroutineContext.ensureActive()
        // Fall back to the stored channel only when the EPG id matched nothing at all.
        if (current == null && next == null) {
            val stored = (engine.channelSource as ChannelLibrary).findChannel(channel.id) as? StoredChannel
            coroutineContext.ensureActive()
            if (stored != null) {
                val (storedCurrent, storedNext) = sync.loadCurrentAndNextByChannel(stored, channel.name)
                coroutineContext.ensureActive()
                current = storedCurrent
                next = storedNext
            }
        }
        // With smart guide off, the guide list is empty and no guide load is made.
        val guide = if (channel.smartGuideEnabled) {
            engine.loadGuidePrograms(
                epgChannel,
                channel.providerKey,
            )
        } else {
            emptyList()
        }
        coroutineContext.ensureActive()
        // Sync statuses are loaded whether or not any program was found.
        val epgSync = engine.loadSyncStatuses(epgChannel)
        return ChannelEpgDetails(
            currentProgram = current,
            nextProgram = next,
            guideProgramsTodayAndTomorrow = guide,
            epgSync = epgSync,
        )
    }
}
