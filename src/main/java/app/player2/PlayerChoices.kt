package app.player2

/*
 * The small value types of the player view model: scrobble actions, the viewer's
 * answers to its prompts, and the prompts themselves.
 */

/** The scrobble action last sent for the playing title. */
enum class PlaybackAction { START, PAUSE, STOP }

/** The viewer's answer to the subtitle prompt. */
enum class SubtitleChoice { APPLY, SKIP, EXIT }

/** The viewer's answer when a channel switch would stop a running recording. */
enum class RecordingChoice { RECORD_ANOTHER, STOP, CANCEL }

/** The viewer's answer when a paused-live recording is stopped: keep the file or drop it. */
enum class RecordingStopChoice { KEEP, DISCARD }

/** A prompt shown over the player (a subtitle offer or a recording conflict) until the viewer answers. */
data class Subtitle(val message: String, val titles: List<String> = emptyList())

/** The replace prompt for a recording that hit the recording limit. */
data class RecordingConflictState(
    val conflictingTitles: List<String>,
    val canReplace: Boolean,
    val maxRecordings: Int,
    val activeCount: Int,
)

/** The label parts of one track for [PlayerViewModel.buildTrackLabel]. */
data class TrackLabelInfo(val language: String?, val label: String?, val isAudio: Boolean, val index: Int)

/** The last formatted bitrate and frame rate, so the labels are only formatted again when they change. */
class FormatStringCache {
    var speedBitrate: Long? = null
    var speedFormatted: String? = null
    var fpsValue: Float? = null
    var fpsFormatted: String? = null
}
