package app.ui

/** A reminder entry; [key] is derived from [id]. */
data class Reminder(
    val id: Long,
    val playlistId: Long,
    val channelId: String,
    override val title: String,
    override val channelName: String,
) : ReminderItem {
    /**
     * For example, id 42 gives the key "reminder-42".
     */
    override val key: String
        get() = "reminder-$id"
}
