package app.ui

/**
 * State for the prompt shown when the connection limit is reached: [allowed] connections are
 * permitted and [open] are currently open.
 */
data class ConnectionLimitPrompt(
    val allowed: Int,
    val open: Int,
    val inUseBy: List<String>,
    val watchingNow: Boolean,
)
