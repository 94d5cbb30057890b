/*
 * A suspending wrapper that reloads tracks for the given index.
 */
package app.player2

internal suspend fun PlayerViewModel.trackReloadJob(index: Int) {
    reloadTracks(index)
}
