package app.recording.settings

import V4.N_2
import app.playlist.ContentLoader

class ObserveRecordingsJob(private val viewModel: RecordingViewModel) {
    public suspend fun run() {
        // Suspends while collecting; results go to the list collector with tag 0.
        N_2.p(viewModel.repository.profiles.activeProfile, ContentLoader(5, viewModel.repository, null))
            .collect(ListStateCollector(viewModel, 0))
    }
}
