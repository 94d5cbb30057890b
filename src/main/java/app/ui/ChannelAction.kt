package app.ui

/** A single action offered for a channel. */
data class ChannelAction(
    val id: String,
    val label: String,
    val icon: RecordingAction,
    val destructive: Boolean = false,
)
