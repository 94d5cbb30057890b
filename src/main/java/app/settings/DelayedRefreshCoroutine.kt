/*
 * Suspends for 150 milliseconds, then triggers the view model's refresh.
 */
package app.settings

import kotlinx.coroutines.delay

class DelayedRefreshCoroutine(
    private val viewModel: HomeViewModel
) {

    suspend fun execute() {
            delay(150)
            viewModel.refresh()
        }

}
