/*
 * Suspends only until the view model's waitForPlayback returns.
 */
package app.player2

private suspend fun PlayerViewModel.waitForOwnerCallee() {
    waitForPlayback()
}
