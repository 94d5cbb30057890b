/*
 * Turns a batch of receiver guide events into programme and channel rows, keeping only events
 * whose generated guide id is already in knownChannelIds. run walks the events twice. The first
 * pass drops repeats, stores new programmes, reports progress and advances the shared counters.
 * The second pass inserts channel names. The counters and the seen-key set belong to the caller,
 * so their values build up over successive calls for one sync.
 */
package app.sync2

import app.catalog.Enigma2Playlist
import app.network2.Enigma2Client
import app.network2.Enigma2Event
import com.brivetor.app.data.local.entity.EpgChannelEntity
import com.brivetor.app.data.local.entity.EpgProgramEntity
import kotlin.jvm.internal.Ref

internal class EpgSyncJob(
    private val store: EpgSyncManager,
    private val syncId: Long,
    private val programmeCounter: Ref.IntRef,
    private val lastStartTime: Ref.LongRef,
    private val provider: Enigma2Playlist,
    private val knownChannelIds: LinkedHashMap<String, Any?>,
    private val seenKeys: HashSet<String>,
    private val source: String,
) {
    suspend fun run(items: List<Enigma2Event>) {
        items.mapNotNull { event ->
            val generatedChannelId = Enigma2Client.converter.buildGuideId(provider.id, event.reference)
            if (knownChannelIds.containsKey(generatedChannelId).not()) return@mapNotNull null
            val key = "$generatedChannelId|${event.eventId}|${event.startMillis}"
            // add returns false when the key is already present, so an event repeated in this
            // batch or in an earlier one is skipped.
            if (seenKeys.add(key).not()) return@mapNotNull null
            // Because the set lives across batches, the 200,000 limit counts unique events over
            // the whole sync, not per call.
            if (seenKeys.size > 200_000) throw IllegalArgumentException("Receiver guide is too large. Reduce the number of guide days in Settings.")
            // An event with id 7 starting at 1000 becomes row id "7_1000" on its generated
            // channel.
            EpgProgramEntity(
                id = "${event.eventId}_${event.startMillis}",
                channelId = generatedChannelId,
                title = event.title,
                description = event.description,
                startTimeMillis = event.startMillis,
                endTimeMillis = event.endMillis,
                lastUpdated = source.hashCode(),
            )
        }.let { rows ->
            val uniqueRows = rows.distinctBy{it.channelId to it.id}
            if (uniqueRows.isNotEmpty()) {
                store.epgDiagnostics.reportStage(syncId, "STORING")
                store.programDao.insertPrograms(uniqueRows)
                programmeCounter.element += uniqueRows.size
                store.epgDiagnostics.reportStage(syncId, "READING",
                    run { val total = programmeCounter.element.toLong()
                        mapOf("programmes" to total) })
                // The latest start keeps the largest start time seen over all stored batches,
                // never moving backwards.
                lastStartTime.element = maxOf(lastStartTime.element, uniqueRows.maxOf{it.startTimeMillis})
            }
        }
        items.mapNotNull { event ->
            val generatedChannelId = Enigma2Client.converter.buildGuideId(provider.id, event.reference)
            val channelName = event.channelName
            // Events with a blank channel name still yield programmes in the first pass but no
            // channel row here.
            if (knownChannelIds.containsKey(generatedChannelId).not() || channelName.isBlank()) return@mapNotNull null
            EpgChannelEntity(generatedChannelId, channelName, null, source)
        }.distinctBy{it.id}.takeIf{it.isNotEmpty()}?.let{ store.channelDao.insertChannels(it) }
    }
}
