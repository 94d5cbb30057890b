package recording

/** How a recording's transfer ended ([app.recording.HlsDownloader.record]), with the bytes in its file. */
sealed class RecordOutcome {
    abstract val bytes: Long
}

class RecordDone(override val bytes: Long) : RecordOutcome()

class RecordFailed(override val bytes: Long, val message: String) : RecordOutcome()
