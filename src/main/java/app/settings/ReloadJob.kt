package app.settings

/**
 * Rebuilds the playlist items of [owner].
 */
class ReloadJob(private val owner: HomeViewModel) {
    suspend fun run() {
        // Failures are not caught here and propagate to the caller.
        owner.buildPlaylistItems()
    }
}
