/*
 * After 250 ms, resets visibleLimit to 180 and re-renders unless loading.
 */
package com.brivetor.app

import kotlinx.coroutines.delay

private suspend fun CategoryActivity.renderAfterDelay() {
    delay(250L)
    if (!isLoading) {
        visibleLimit = 180
        renderFiltered()
    }
}
