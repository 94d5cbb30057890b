package app.ui

/** List entry for a recording, keyed by its recording id. */
data class RecordingItem(
    val recordingId: Long,
    override val title: String,
    override val channelName: String
) : ReminderItem {
    /**
     * recordingId 42 gives "recording-42", and equal ids always give equal keys.
     */
    override val key: String
        get() = "recording-$recordingId"
}
