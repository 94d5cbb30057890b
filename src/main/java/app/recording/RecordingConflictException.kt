package app.recording

/** A recording could not start because the recording limit is reached by [conflictingTitles]. */
class RecordingConflictException(
    val conflictingTitles: List<String>,
    val canReplace: Boolean,
    val maxRecordings: Int,
    val activeCount: Int,
) : Exception("Already recording $activeCount of $maxRecordings")
