/*
 * Delegates to retryPlayback on the given view model and does nothing else.
 */
package app.player2

internal suspend fun PlayerRetryJob(player: PlayerViewModel) {
    player.retryPlayback()
}
