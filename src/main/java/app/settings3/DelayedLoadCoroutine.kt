/*
 * Suspends for 150 ms, then loads settings; cancelling during the delay skips the load.
 */
package app.settings3

import kotlinx.coroutines.delay

internal suspend fun PlayerSettingsViewModel.delayedLoad() {
    delay(150)
    loadSettings()
}
