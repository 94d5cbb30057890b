/*
 * Saves an addon stream as a relayed VOD recording, taking playlist, title, year and poster from
 * the current details state, and reports the result as a message string in uiStateSource. The
 * provider key depends only on the stream URL, so saving one URL again yields the same key.
 */
package app.details

import app.recording.NoPlaylistException
import app.sync2.AddonStream

class AddonRecordingSaver(
    private val repository: MovieDetailsViewModel,
    private val request: AddonStream
) {
    suspend fun save() {
        val state = repository.detailsSource.value
        val playlistId = state.sources.firstOrNull()?.playlistId ?: 0L
        // The key is the URL's hashCode in base 16, so a hash of 255 gives "addon:ff"; a negative
        // hash keeps its minus sign.
        val providerKey = "addon:${request.url.hashCode().toString(16)}"
        val title = state.title.ifBlank { request.label }
        repository.recordingRepository.findOrCreateVod(
            playlistId = playlistId,
            providerKey = providerKey,
            title = title,
            year = state.year,
            posterUrl = state.posterUrl,
            streamUrl = request.url,
            headers = request.headers,
            relay = true
        ).onSuccess { recording ->
            repository.uiStateSource.value = repository.appContext.getString(R.string.details_save_copy_done, recording.title)
        }.onFailure { error ->
            repository.uiStateSource.value =
                when (error) {
                    is NoPlaylistException -> repository.appContext.getString(R.string.details_save_copy_no_list)
                    else -> error.message ?: repository.appContext.getString(R.string.details_save_copy_failed)
                }
        }
    }
}
