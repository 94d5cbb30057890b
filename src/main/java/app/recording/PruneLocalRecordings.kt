/*
 * For the current profile, looks up a poster by title for each local recording without a logoUrl,
 * at most repository.pollLimit per run, and stores any poster URL it finds on that row.
 */
package app.recording

import com.brivetor.app.data.local.entity.RecordingEntity
import kotlinx.coroutines.flow.first

/** Saves a poster to local recordings that are missing one. */
internal class PruneLocalRecordings(private val repository: RecordingScheduler) {
    suspend fun run() {
        val all = try {
            repository.recordingDao.observeRecordingsForProfile(repository.profiles.getCurrentProfileId()).first() as List<RecordingEntity>
        } catch (_: Throwable) {
            emptyList()
        }
        val noPoster = all.filter { it.kind == "local" && it.logoUrl == null }
        // Only a limited batch is handled per run.
        noPoster.take(repository.pollLimit).forEach { item ->
            val poster = try {
                // A throwing or empty lookup skips only this item, and a failing setLogoUrl is
                // ignored, so one bad row never stops the batch.
                repository.tmdbRepository.fetchMovieByTitle(item.title, isSeries = false)?.posterUrl
            } catch (_: Throwable) {
                null
            } ?: return@forEach
            runCatching {
                repository.recordingDao.setLogoUrl(item.id, poster)
            }
        }
    }
}
