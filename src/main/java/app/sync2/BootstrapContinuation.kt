/*
 * Runs CacheFlushJob for this reporter on the IO dispatcher and waits for it.
 */
package app.sync2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun DiagnosticsReporter.bootstrap() {
        withContext(Dispatchers.IO) {
            CacheFlushJob(this@bootstrap).invoke(this)
        }
    }
