/*
 * Forwards each player ready state to a TrackUpdateCollector until the flow ends.
 */
package app.player2

internal suspend fun ReadyWaitCoroutine(viewModel: PlayerViewModel): Unit =
    viewModel.player.readyStates().collect(TrackUpdateCollector(viewModel, 1))
