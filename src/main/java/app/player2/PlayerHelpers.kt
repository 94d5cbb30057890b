package app.player2

import java.util.Locale

/*
 * Small helpers of the player view model: the crash tag, title matching and cleaning, the
 * settings parsers, and the request types of its public entry points.
 */

/** What is playing, for a crash report written while it plays. */
object PlaybackCrashHandler {
    @Volatile
    var cachedTag: String? = null
}

/** Titles match when they are equal once case, punctuation and spacing are ignored. */
object TitleMatcher {
    private fun key(title: String): String = title.lowercase(Locale.ROOT).replace(Regex("[^\\p{L}\\p{N}]+"), "")

    fun matches(a: String?, b: String?): Boolean {
        if (a.isNullOrBlank() || b.isNullOrBlank()) return false
        return key(a) == key(b)
    }
}

/** A file-like title without its extension, with dots and underscores as spaces: "The.Movie_2019.mkv" gives "The Movie 2019". */
fun cleanTitle(title: String): String =
    title.replace(Regex("\\.(mkv|mp4|avi|ts|m4v|mov|wmv)$", RegexOption.IGNORE_CASE), "")
        .replace('.', ' ').replace('_', ' ').replace(Regex("\\s+"), " ").trim()

/** A speed setting such as "1.25" or "1.25x"; anything else is normal speed. */
fun parseSpeed(value: String): Float = value.trim().removeSuffix("x").toFloatOrNull()?.takeIf { it > 0f } ?: 1.0f

/** A subtitle size setting: "small" 0, "normal" or empty 1, "large" 2, "huge" 3, or a number. */
fun parseSize(value: String): Int = when (value.trim().lowercase(Locale.ROOT)) {
    "small" -> 0
    "", "normal", "medium" -> 1
    "large" -> 2
    "huge", "extra_large" -> 3
    else -> value.trim().toIntOrNull() ?: 1
}

/** A group header of the stream list, with the id the selected group is matched on. */
data class TrackGroupInfo(val id: Int, val label: String)

/** An episode chosen by id, with its season and episode numbers. */
data class TrackSelection(val id: String, val season: Int, val episode: Int)

/** A stream to resolve by its identifier (a stream key; its last four characters pick the source). */
data class EpgRequest(val identifier: String?)

/**
 * The per-channel load of the player: each switch takes a new [generation], so a load that a newer
 * switch overtook sees it and drops its results.
 */
class AnalyticsHolder {
    var generation: Int = 0
    var job: kotlinx.coroutines.Job? = null
    lateinit var scope: kotlinx.coroutines.CoroutineScope
}

/** The viewer's last interaction with the player: its kind and when (elapsed realtime). */
class InteractionTracker {
    var lastKind: String? = null
    var lastAtMs: Long = 0L

    fun record(kind: String) {
        lastKind = kind
        lastAtMs = android.os.SystemClock.elapsedRealtime()
    }
}

/** The resume position the player left unapplied, kept for the next start of the same title. */
class ResumeTracker {
    var positionMs: Long? = null

    fun time(ms: Long) {
        positionMs = ms
    }
}

/** The last known playback position and when it was read (-1 when not yet). */
class PositionTracker {
    var lastPositionMs: Long = -1L
    var lastUpdateMs: Long = -1L
}

/** A player failure as the player's event listener reports it, into the diagnostics report. */
fun app.sync2.DiagnosticsReporter.fail(
    currentMode: String, title: String, streamUrl: String?, code: String, errorMessage: String?,
    playerType: String, action: String, error: Throwable, sessionId: String,
) = reportError(
    contentType = currentMode, title = title, errorDetail = listOfNotNull(errorMessage, streamUrl, "session $sessionId").joinToString(" · "),
    errorCode = code, stack = null, engine = playerType, phase = action, thrown = error,
)
