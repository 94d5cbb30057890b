package app.tunnel

import android.content.Context
import android.content.Intent
import kotlinx.coroutines.flow.StateFlow

// One tunnel implementation (TunnelManager for WireGuard).
internal interface Backend {
    val state: StateFlow<VpnState>
    fun isRunning(): Boolean
    fun createIntent(): Intent
    fun onStop()
    fun getStatistics(): Statistics?
    fun prepareVpn(context: Context, config: String): Intent?
    suspend fun startTunnel(config: String): Result<Unit>
    suspend fun stopTunnel()
}

// Traffic of a tunnel: bytes received and sent, and the last handshake (epoch millis, 0 for none).
data class Statistics(val rxBytes: Long, val txBytes: Long, val latestHandshake: Long)
