package app.guide

import app.catalog.EpgProgram

/**
 * Data-class equality compares programme, start and end, so set lookups need all three.
 */
data class GuideProgrammeSlot(
    val programme: EpgProgram,
    val start: Long,
    val end: Long,
)
