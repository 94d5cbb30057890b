package app.ui

/** What the reminder dialog announces: a due reminder or a recording about to start. */
interface ReminderItem {
    val key: String
    val title: String
    val channelName: String
}
