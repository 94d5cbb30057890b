package app.tunnel

// `detail` is an optional short subtitle for the connecting state.
internal data class ConnectingState(val detail: String?) : VpnState {
    /**
     * Prints as Connecting. detail shows as null when there is no subtitle.
     */
    override fun toString(): String = "Connecting(detail=$detail)"
}
