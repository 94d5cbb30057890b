/*
 * Reloads the current item by calling loadItemAt with true.
 */
package app.player2

internal suspend fun PlayerViewModel.reloadCurrentMediaSource() {
    loadItemAt(currentItemIndex, true)
}
