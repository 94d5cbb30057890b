/*
 * Suspends on the IO dispatcher just long enough to construct one ClearCacheAction.
 */
package app.sync2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BackgroundRefreshJob internal constructor(private val repository: DiagnosticsReporter) {
    suspend fun run() {
        withContext(Dispatchers.IO) { app.sync2.ClearCacheAction() }
    }
}
