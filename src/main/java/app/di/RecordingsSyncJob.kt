/*
 * Closes stale recordings off the calling thread. The recordings property is read on the caller's
 * dispatcher, then closeStaleRecordings runs on Dispatchers.IO, and invoke suspends until it
 * returns.
 */
package app.di

import com.brivetor.app.IPTVApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RecordingsSyncJob(
    val application: IPTVApplication,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Any failure, including an uninitialized recordings property, is swallowed.
        runCatching {
            val recordings = application.recordings
            withContext(Dispatchers.IO) {
                recordings.closeStaleRecordings()
            }
        }
    }
}
