package app.player

/**
 * A start time shared by the image loads an [app.di.ArtworkRequestListener] sees.
 */
class PlaylistRequest(val size: Int, val started: Boolean) {
    var startTime: Long? = null

    /** Milliseconds since [startTime], which is cleared; null when no fetch was started. */
    @Synchronized
    fun takeElapsed(now: Long): Long? {
        val start = startTime ?: return null
        startTime = null
        return now - start
    }
}
