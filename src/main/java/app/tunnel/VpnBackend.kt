package app.tunnel

import android.content.Context
import android.content.Intent
import kotlinx.coroutines.flow.StateFlow

// What the app asks of its VPN, whichever kind of tunnel carries it (see VpnManager).
interface VpnBackend {
    val state: StateFlow<InternalState>
    fun isOpenVpnInstalled(): Boolean
    fun openStoreIntent(): Intent
    fun refresh()
    fun profile(): Statistics?
    fun permissionIntent(context: Context, config: String): Intent?
    suspend fun disconnect()
    suspend fun import(config: String): Result<Unit>
}
