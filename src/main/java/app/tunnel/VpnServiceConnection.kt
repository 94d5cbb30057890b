/*
 * Receives the OpenVPN binder, stores it on the controller, registers a status callback and passes
 * it to any pending bindCallback; on disconnect it clears the service and the bound flag.
 */
package app.tunnel

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import de.blinkt.openvpn.api.IOpenVPNAPIService

internal class VpnServiceConnection(private val openVpnController: OpenVpnController) : ServiceConnection {
    override fun onServiceConnected(className: ComponentName, service: IBinder) {
        val ovpnService = IOpenVPNAPIService.Stub.asInterface(service)
        openVpnController.service = ovpnService
        runCatching { ovpnService.registerStatusCallback(openVpnController.serviceConnection) }
        // The callback is cleared after this one call, so a later reconnect will not run it again.
        openVpnController.bindCallback?.invoke(ovpnService)
        openVpnController.bindCallback = null
    }

    override fun onServiceDisconnected(arg0: ComponentName) {
        openVpnController.service = null
        openVpnController.bound = false
    }
}
