/*
 * Parses WireGuard configuration text, brings one tunnel up or down through a GoBackend created on
 * first use, and publishes progress as VpnState values on a StateFlow. In startTunnel, a parse
 * error goes straight to FailedState; otherwise the state becomes ConnectingState, then UpState or
 * FailedState. refresh later turns a stale UpState into DisconnectedState. The backend, the single
 * tunnel object and the endpoint are shared by every call, and refresh and getStatistics do
 * nothing until a start or stop has created the backend.
 */
package app.tunnel

import android.content.Context
import android.content.Intent
import android.net.VpnService
import com.wireguard.android.backend.GoBackend
import com.wireguard.android.backend.Tunnel
import com.wireguard.config.Config as WgConfig
import com.wireguard.crypto.KeyFormatException as InvalidKeyException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext
import com.wireguard.android.backend.Tunnel.State as TunnelState

/**
 * WireGuard backend built on [GoBackend].
 */
internal class TunnelManager(private val context: Context) : Backend {
    /**
     * Stays null until getBackend first runs; refresh and getStatistics read it directly so they
     * never create a backend themselves.
     */
    private var backend: GoBackend? = null

    // --- Backend state -------------------------------

    private val mutableState = MutableStateFlow<VpnState>(DisconnectedState)

    /**
     * Starts as DisconnectedState, so collectors that arrive before any start see that value.
     */
    override val state = mutableState.asStateFlow()
    override fun isRunning(): Boolean = false
    override fun createIntent(): Intent = Intent()
    override fun onStop() { }

    // A tunnel shown as up that the backend reports down is shown as disconnected.
    fun refresh() {
        val current = backend ?: return
        // A getState error becomes null, so only an explicit DOWN report clears UpState.
        if (mutableState.value is UpState && runCatching { current.getState(tunnel) }.getOrNull() == TunnelState.DOWN) {
            mutableState.value = DisconnectedState
        }
    }
    override fun getStatistics(): Statistics? {
        val current = backend ?: return null
        return runCatching {
            val stats = current.getStatistics(tunnel)
            // Bytes are summed over every peer, and a peer with no entry counts as 0; for example,
            // peers with 100 and 250 received bytes give rx = 350.
            val rx = stats.peers().toList().sumOf { stats.peer(it)?.rxBytes ?: 0 }
            val tx = stats.peers().toList().sumOf { stats.peer(it)?.txBytes ?: 0 }
            // most recent handshake among all peers
            val latestHandshake = stats.peers().toList().mapNotNull { stats.peer(it)?.latestHandshakeEpochMillis }.maxOrNull()
            // With no handshake from any peer, 0 is reported.
            Statistics(rx, tx, latestHandshake ?: 0)
        }.getOrNull()
    }

    /**
     * VpnService.prepare gives an Intent when the user must still grant consent and null once it
     * is granted; a thrown error also yields null here.
     */
    override fun prepareVpn(context: Context, config: String): Intent? =
        runCatching { VpnService.prepare(context) }.getOrNull()

    override suspend fun startTunnel(config: String): Result<Unit> = withContext(Dispatchers.IO) {
        // The text is trimmed before parsing, and a key format error wrapped as the cause gets its
        // own message.
        runCatching { config.trim().byteInputStream().use { WgConfig.parse(it) } }
            .onFailure {
                mutableState.value = FailedState(
                    if (it.cause is InvalidKeyException) "Invalid WireGuard PrivateKey."
                    else it.message ?: "That is not a valid WireGuard configuration."
                )
                // The failure result leaves withContext here, before fold runs.
                return@withContext Result.failure(it)
            }.fold(
                onSuccess = { config ->
                    mutableState.value = ConnectingState(null)
                    endpoint = config.peers.firstOrNull()?.endpoint?.orElse(null)?.toString()
                    runCatching { getBackend().setState(tunnel, TunnelState.UP, config) }
                        .fold(
                            onSuccess = {
                                mutableState.value = UpState(System.currentTimeMillis(), endpoint)
                                Result.success(Unit)
                            },
                            onFailure = { throwable ->
                                val message = when {
                                    // The message is matched for "permission" case-insensitively.
                                    throwable.message?.contains("permission", true) == true ->
                                        "Android has not been given permission for a VPN yet."

                                    else -> throwable.message ?: "The tunnel could not be brought up."
                                }
                                mutableState.value = FailedState(message)
                                Result.failure(throwable)
                            }
                        )
                },
                onFailure = { Result.failure(it) }
            )
    }

    override suspend fun stopTunnel() {
        withContext(Dispatchers.IO) {
            // The tunnel is set down with no config, and any thrown error is discarded.
            runCatching { getBackend().setState(tunnel, TunnelState.DOWN, null) }
        }
    }

    /**
     * Guards the lazy creation in getBackend so that concurrent callers share one GoBackend.
     */
    private val lock = Any()

    // the tunnel handed to GoBackend for every state change and statistics query
    private val tunnel = object : Tunnel {
        // Each setState, getState and getStatistics call passes this same object, so the backend
        // only ever tracks one tunnel with this fixed name.
        override fun getName(): String = "WireGuard"

        override fun onStateChange(newState: TunnelState) { }
    }

    private fun getBackend(): GoBackend {
        return synchronized(lock) {
            val existing = backend
            if (existing != null) {
                existing
            } else {
                val newBackend = GoBackend(context)
                backend = newBackend
                newBackend
            }
        }
    }

    /**
     * The value is taken from the first peer and is null when there are no peers or that peer has
     * no endpoint.
     */
    @Volatile
    private var endpoint: String? = null
}
