/*
 * Runs a retry action over the popular list, marks the rows as settled, then refreshes with
 * growing delays while the rows stay empty.
 */
package app.home2

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay

suspend fun HomeViewModel.retryLoad(popular: ArrayList<PopularItem>) {
    coroutineScope {
        RetryAction(this@retryLoad, popular, null).run()
    }
    uiState.value = uiState.value.copy(
        rowsLoading = false,
        rowsSettled = true
    )
    if (uiState.value.rows.isEmpty() && popular.isNotEmpty()) {
        // At most three retries, each waiting longer than the one before
        if (retryCount < 3) {
            retryCount++
            delay(2000L * retryCount)
            if (uiState.value.rows.isEmpty()) {
                refreshHome()
            }
        }
    } else {
        retryCount = 0
    }
}
