package app.player2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/** The screen whose surface the live player's mpv picture is drawn into. */
class SurfaceSlot {
    var owner: Any? = null
}

/** What the live player knows about the stream it opened last. */
class StreamState {
    var firstFrameRendered = false
    var errorReported = false

    // A verified other container of the same Xtream stream, tried once when this one can't be parsed.
    var alternateContainer: String? = null
}

/** The programme shown with the playing channel. */
class NowPlaying {
    var programTitle: String? = null
}

/**
 * One pending job at a time (the live player's channel switch and picture recovery). Each cancel
 * moves [generation] on, so a job started earlier sees that it was superseded and does nothing.
 */
class DebouncedActionJob(var generation: Int = 0) {
    var job: Job? = null
    var scope: CoroutineScope? = null

    fun cancel(cause: java.util.concurrent.CancellationException? = null) {
        generation++
        job?.cancel(cause)
        job = null
    }
}
