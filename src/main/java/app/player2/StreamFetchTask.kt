package app.player2

/**
 * Holds the arguments for one subtitle fetch and runs it on demand.
 */
internal class StreamFetchTask(
    private val engine: PlayerViewModel,
    private val url: String,
    private val isLive: Boolean,
    private val mediaId: Int?,
    private val aspectRatio: Int?,
) {
    suspend fun run() = engine.subtitleRepository.fetchSubtitles(url, isLive, mediaId, aspectRatio)
}
