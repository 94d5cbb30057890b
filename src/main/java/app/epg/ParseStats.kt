package app.epg

/** Counts from one XMLTV read, for the guide diagnostics. */
data class ParseStats(
    val seenProgrammes: Int,
    val unmatchedProgrammes: Int,
    val invalidTimes: Int,
    val outsideWindow: Int,
)
