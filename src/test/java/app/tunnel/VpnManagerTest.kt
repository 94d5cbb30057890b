/*
 * Feeds configuration text to VpnManager and reads the resulting VpnState. A well-formed WireGuard
 * config reaches the backend and fails there, while a bad key or non-config text fails with a
 * fixed message. Each test gets a fresh manager whose coroutine scope is cancelled when the test
 * ends.
 */
package app.tunnel

import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VpnManagerTest {
    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()

    private fun <T> withManager(block: suspend (VpnManager) -> T): T {
        // SupervisorJob keeps one failed child from cancelling the others. The finally cancels the
        // scope even when an assertion throws, so no work the manager launched outlives the test.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        try {
            return runBlocking { block(VpnManager(TunnelManager(context), OpenVpnController(context), scope)) }
        } finally { scope.cancel() }
    }

    /**
     * Waits up to 10 s for the first FailedState or UpState, skipping any states emitted before
     * it.
     */
    private suspend fun VpnManager.settled(): VpnState =
        withTimeout(10_000) { state.first { it is FailedState || it is UpState } }

    @Test
    fun wireGuardConfigIsImportedAndItsTunnelStateReported() = withManager { vpn ->
        val config = """
            [Interface]
            PrivateKey = yAnz5TF+lXXJte14tji3zlMNq+hd2rYUIgJBgB3fBmk=
            Address = 10.0.0.2/32

            [Peer]
            PublicKey = xTIBA5rboUvnH4htodjb6e697QjLERt1NAB4mZqp8Dg=
            AllowedIPs = 0.0.0.0/0
            Endpoint = 127.0.0.1:51820
        """.trimIndent()
        val result = vpn.import(config)
        // The config parses; bringing the tunnel up needs Android's VPN permission and WireGuard's
        // native library (wg-go), which the JVM has neither of, so the backend's refusal is the state.
        assertTrue(result.isFailure)
        val state = vpn.settled()
        assertTrue(state is FailedState)
        assertTrue((state as FailedState).message.contains("wg-go"))
    }

    @Test
    fun badKeyAndUnknownTextAreReported() = withManager { vpn ->
        vpn.import("[Interface]\nPrivateKey = not-a-key\nAddress = 10.0.0.2/32\n")
        assertEquals(FailedState("Invalid WireGuard PrivateKey."), vpn.settled())
        vpn.import("hello")
        // This is read straight from state.value rather than through settled, so the message must
        // already be set when import returns.
        assertEquals(FailedState("That file is not a VPN configuration."), vpn.state.value)
    }
}
