package app.guide

import app.catalog.EpgProgram
import com.brivetor.app.data.local.entity.RecordingEntity
import com.brivetor.app.data.local.entity.ReminderEntity

/**
 * Data-class equality compares programme, start and end, so set lookups need all three.
 */
data class GuideProgrammeSlot(
    val programme: EpgProgram,
    val start: Long,
    val end: Long,
)

/** The slot of a booked recording; its programme is keyed "channelId|start". */
fun RecordingEntity.toGuideProgrammeSlot(): GuideProgrammeSlot =
    GuideProgrammeSlot(EpgProgram("$channelId|$startAtMillis", channelId.orEmpty(), title, subtitle, startAtMillis, endAtMillis), startAtMillis, endAtMillis)

/** The slot of a programme reminder; its programme is keyed "channelId|start". */
fun ReminderEntity.toGuideProgrammeSlot(): GuideProgrammeSlot =
    GuideProgrammeSlot(EpgProgram("$channelId|$startAtMillis", channelId, title, subtitle, startAtMillis, endAtMillis), startAtMillis, endAtMillis)
