/*
 * Follows the current profile id and, on each change, switches to that profile's recordings flow,
 * dropping the previous one, and feeds every emitted list into ListStateCollector tagged 0.
 */
package app.recording.settings

import kotlinx.coroutines.flow.flatMapLatest

internal class ObserveRecordingsJob(private val viewModel: RecordingViewModel) {
    public suspend fun run() {
        viewModel.repository.profiles.currentProfileIdFlow.flatMapLatest { viewModel.repository.recordingDao.observeRecordingsForProfile(it) }
            .collect(ListStateCollector(viewModel, 0))
    }
}
