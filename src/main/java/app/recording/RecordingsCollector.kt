/*
 * Prunes old recording files on Dispatchers.IO, keeping that file work off the caller's
 * dispatcher.
 */
package app.recording

import com.brivetor.app.data.recording.RecordingService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RecordingsCollector(private val service: RecordingService) {
    suspend operator fun invoke() = withContext(Dispatchers.IO) {
        service.recordings.pruneOldFiles()
    }
}
