/*
 * Drives the external OpenVPN for Android app through its AIDL service: it binds on demand, asks
 * for permission intents, starts and stops profiles, and publishes a tunnel state. bindService
 * reuses a cached binder or suspends until the connection callback resumes the stored
 * continuation, and every other operation goes through it first. startVpn sets the state to
 * connecting. For UDP profiles it also launches a watcher that retries a TCP variant if the state
 * leaves connecting as failed. stopVpn cancels that watcher and resets the state.
 */
package app.tunnel

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import de.blinkt.openvpn.api.IOpenVPNAPIService
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class OpenVpnController(
    internal val context: Context,
) {
    /**
     * VpnManager also writes here, pushing a failed state when permission is still needed; state
     * is the read-only view.
     */
    internal val statusFlow = MutableStateFlow<InternalState>(DisconnectedState)
    val state: StateFlow<InternalState> = statusFlow.asStateFlow()
    /**
     * SupervisorJob keeps a failed fallback watcher from cancelling the scope, so later startVpn
     * calls can still launch one.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @Volatile
    private var service: IOpenVPNAPIService? = null
    @Volatile
    private var bound = false
    /**
     * Holds the caller suspended in bindService. onServiceConnected resumes it with the binder and
     * then clears it, so a later reconnect does not resume it a second time.
     */
    @Volatile
    private var pendingContinuation: CancellableContinuation<IOpenVPNAPIService?>? = null
    /**
     * Fallback watcher from the latest UDP startVpn; it is replaced on each such start and
     * cancelled by stopVpn.
     */
    private var job: Job? = null

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            service = IOpenVPNAPIService.Stub.asInterface(binder)
            // The isActive check skips a continuation that was already cancelled while the bind
            // was pending.
            pendingContinuation?.let { if (it.isActive) it.resume(service) }
            pendingContinuation = null
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            // Clearing the cached binder makes the next bindService bind again rather than return
            // the old interface.
            service = null
        }
    }

    /**
     * Delegates to serviceConnection. This object is the one passed to bindService and
     * unbindService, so both calls must use it.
     */
    private val bindCallback = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            serviceConnection.onServiceConnected(name, binder)
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            serviceConnection.onServiceDisconnected(name)
        }
    }

    /**
     * Any lookup failure, including the package not being installed, yields false.
     */
    fun isInstalled(): Boolean = runCatching {
        context.packageManager.getPackageInfo(OpenVpnPackage, 0)
        true
    }.getOrDefault(false)

    suspend fun bindService(): IOpenVPNAPIService? {
        // A cached binder short-circuits the bind, so repeated calls return at once after the
        // first connection.
        service?.let { return it }
        if (!isInstalled()) return null
        return suspendCancellableCoroutine { continuation ->
            pendingContinuation = continuation
            val intent = Intent(API_SERVICE_ACTION).setPackage(OpenVpnPackage)
            // If bindService returns false or throws, no callback will arrive, so the continuation
            // is resumed with null right away.
            bound = runCatching {
                context.bindService(intent, bindCallback, Context.BIND_AUTO_CREATE)
            }.getOrDefault(false)
            if (!bound) {
                pendingContinuation = null
                if (continuation.isActive) continuation.resume(null)
            }
            // Cancelling the waiting caller unbinds, so an abandoned bind does not keep the
            // connection open.
            continuation.invokeOnCancellation {
                if (bound) context.unbindService(bindCallback)
            }
        }
    }

    // True while OpenVPN for Android still has to be granted permission.
    suspend fun isPrepared(): Boolean = prepare() != null || prepareVpnService() != null

    /**
     * Yields null when the app is missing, no binder is obtained or the remote call throws.
     */
    suspend fun prepare(): Intent? = bindService()?.let { runCatching { it.prepare(context.packageName) }.getOrNull() }

    suspend fun prepareVpnService(): Intent? = bindService()?.let { runCatching { it.prepareVPNService() }.getOrNull() }

    suspend fun startVpn(config: String): Result<Unit> {
        val binder = bindService() ?: return Result.failure(IllegalStateException("OpenVPN for Android is not installed."))
        statusFlow.value = ConnectingState(null)
        val result = runCatching { binder.startVPN(config) }
        result.onFailure {
            statusFlow.value = FailedState(it.message ?: "The tunnel could not be started.")
        }
        if (result.isSuccess) {
            // A UDP profile gets a TCP variant to retry with.
            val fallback = if (Regex("(?m)^\\s*proto\\s+udp\\s*$", RegexOption.IGNORE_CASE).containsMatchIn(config)) {
                // For example, the line "proto udp" becomes "proto tcp-client", and
                // explicit-exit-notify lines are then blanked because that option applies only to
                // UDP.
                val tcpConfig = Regex("(?m)^\\s*proto\\s+udp\\s*$", RegexOption.IGNORE_CASE).replace(config, "proto tcp-client")
                Regex("(?m)^\\s*explicit-exit-notify.*$").replace(tcpConfig, "")
            } else {
                null
            }
            if (fallback != null) {
                // Only one watcher runs at a time: the previous one is cancelled before the new
                // one starts.
                job?.cancel()
                job = scope.launch {
                    // Suspends until the state leaves ConnectingState. Only a FailedState triggers
                    // a single retry with the TCP profile, and any other state ends the watcher.
                    if (statusFlow.first { it !is ConnectingState } is FailedState) {
                        runCatching { service?.startVPN(fallback) }
                    }
                }
            }
        }
        return result
    }

    suspend fun stopVpn() {
        job?.cancel()
        // Binding first lets the stop reach the service even if nothing was bound before. Errors
        // are ignored, and the state is reset either way.
        runCatching { bindService()?.disconnect() }
        statusFlow.value = DisconnectedState
    }

    private companion object {
        const val OpenVpnPackage = "de.blinkt.openvpn"
        const val API_SERVICE_ACTION = "de.blinkt.openvpn.api.IOpenVPNAPIService"
    }
}
