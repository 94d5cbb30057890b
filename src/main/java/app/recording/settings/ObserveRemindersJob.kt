package app.recording.settings

import V4.N_2
import app.playlist.ContentLoader

class ObserveRemindersJob(private val viewModel: RecordingViewModel) {
    public suspend fun run() {
        // Suspends while collecting; results go to the list collector with tag 1.
        N_2.p(viewModel.reminders.profileRepository.activeProfile, ContentLoader(6, viewModel.reminders, null))
            .collect(ListStateCollector(viewModel, 1))
    }
}
