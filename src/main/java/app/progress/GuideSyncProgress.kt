package app.progress

/** What a running guide download is doing. */
enum class SyncPhase { DOWNLOADING }

/** Progress of one guide download: bytes copied of the announced total (0 when unknown). */
data class SyncProgress(val source: String, val phase: SyncPhase, val downloadedBytes: Long, val totalBytes: Long)

/** State of the guide sync as the screens observe it. */
sealed class GuideSyncState {
    object Idle : GuideSyncState()
}
