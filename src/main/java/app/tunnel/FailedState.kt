/*
 * VpnState holding a non-null message, which toString renders as Failed(message=...).
 */
package app.tunnel

internal data class FailedState(val message: String) : VpnState {
    override fun toString(): String = "Failed(message=$message)"
}
