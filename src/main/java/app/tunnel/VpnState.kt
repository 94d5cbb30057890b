package app.tunnel

// State of a tunnel: DisconnectedState, ConnectingState, UpState or FailedState.
sealed interface VpnState

// The name VpnManager and OpenVpnController use for the same states.
typealias InternalState = VpnState

// No tunnel is up.
data object DisconnectedState : VpnState {
    override fun toString(): String = "Disconnected"
}
