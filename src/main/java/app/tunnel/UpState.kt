/*
 * VpnState holding a since-time in milliseconds and a nullable endpoint, both printed by toString.
 */
package app.tunnel

internal data class UpState(val sinceMillis: Long, val endpoint: String?) : VpnState {
    override fun toString(): String = "Up(sinceMillis=$sinceMillis, endpoint=$endpoint)"
}
