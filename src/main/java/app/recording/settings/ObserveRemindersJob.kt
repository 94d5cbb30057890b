/*
 * Collects the reminders flow into a ListStateCollector tagged 1, suspending until the flow ends
 * or the caller is cancelled.
 */
package app.recording.settings

internal class ObserveRemindersJob(private val viewModel: RecordingViewModel) {
    public suspend fun run() {
        viewModel.reminders.observeReminders()
            .collect(ListStateCollector(viewModel, 1))
    }
}
