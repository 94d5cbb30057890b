package app.player2

/**
 * The engine that the live player hands a channel's stream to when the player setting is "MPV"
 * ([MpvEngine]); ExoPlayer is built by the live player itself.
 */
interface PlayerEngine {
    fun loadStream(url: String)
}
