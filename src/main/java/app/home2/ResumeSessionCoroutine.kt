/*
 * Suspends until the view model resolves a continue-watching item to its resume target.
 */
package app.home2

import app.sync2.ContinueWatchingItem

suspend fun resumeSession(
    viewModel: HomeViewModel,
    target: ContinueWatchingItem,
): ResumeTarget = viewModel.resolve(target)
