/*
 * Calls ServerApi against the portal in stubs/device-portal/DevicePortal.java, run as a separate
 * Java process for the whole class. startPortal picks a free port, launches the process with that
 * port and waits until it accepts connections; DeviceLoginFlowTest calls the same companion
 * functions and reads port. Each test first writes the portal URL into "iptv_prefs", where
 * ServerApi reads it.
 */
package com.brivetor.app.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import java.io.File
import java.net.ServerSocket
import java.net.Socket
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A device registers and logs in through ServerApi against stubs/device-portal. */
@RunWith(RobolectricTestRunner::class)
class DevicePortalLoginTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * commit writes the URL synchronously, so the next ServerApi call already sees it.
     */
    private fun pointAtPortal() = context.getSharedPreferences("iptv_prefs", Context.MODE_PRIVATE).edit()
        .putString("server_api_url", "http://127.0.0.1:$port/api").commit()

    @Test
    fun registersLogsInAndSavesAPlaylist() {
        pointAtPortal()
        // registerDevice returns null on success and an error message otherwise.
        assertNull(ServerApi.registerDevice(context, "AA:BB:CC:00:11:22", "70434"))
        val first = ServerApi.login(context, "AA:BB:CC:00:11:22", "70434")
        // The stand-in of the maker's access server always refuses.
        assertEquals("expired", first.status)
        // expiresAt is copied from the result, so only the other fields are checked against fixed
        // values.
        assertEquals(AccessInfo("expired", "Teste grátis", first.access?.expiresAt, 0), first.access)
        assertEquals(emptyList<ServerList>(), first.lists)

        // The URL keeps its query string with "&", which must come back whole from login.
        val saved = ServerApi.savePlaylist(context, "AA:BB:CC:00:11:22", "70434", "Casa", "http://h/l.m3u?a=1&b=2", "m3u")
        assertNull(saved.error)
        // The saved playlist is listed with id 1 and its name, URL and type unchanged.
        assertEquals(listOf(ServerList(1, "Casa", "http://h/l.m3u?a=1&b=2", "m3u")), ServerApi.login(context, "AA:BB:CC:00:11:22", "70434").lists)
        // deleteAllPlaylists also returns null on success; the next login lists nothing.
        assertNull(ServerApi.deleteAllPlaylists(context, "AA:BB:CC:00:11:22", "70434"))
        assertEquals(emptyList<ServerList>(), ServerApi.login(context, "AA:BB:CC:00:11:22", "70434").lists)
    }

    @Test
    fun aWrongKeyOrAnotherKeyIsRefused() {
        pointAtPortal()
        assertNull(ServerApi.registerDevice(context, "DD:EE", "11111"))
        // Registering the same device again with a different key is refused with this message.
        assertEquals("Dispositivo já registrado com outra chave.", ServerApi.registerDevice(context, "DD:EE", "22222"))
        val denied = ServerApi.login(context, "DD:EE", "22222")
        // Login with the wrong key gets status "error", no lists, no access and the portal's
        // message.
        assertEquals(LoginResult("error", emptyList(), null, "Chave do dispositivo inválida."), denied)
        // A device that was never registered also gets an error.
        assertNotNull(ServerApi.login(context, "unknown", "1").error)
    }

    companion object {
        internal var port = 0
        private var portal: Process? = null

        @BeforeClass @JvmStatic
        fun startPortal() {
            // Binding port 0 lets the OS pick a free port; the socket is closed so the portal
            // process can bind it.
            port = ServerSocket(0).use { it.localPort }
            // Runs the single-file source with the java launcher of the running JDK, passing the
            // port; its output is discarded.
            portal = ProcessBuilder(File(System.getProperty("java.home"), "bin/java").path, "stubs/device-portal/DevicePortal.java", "$port")
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start()
            // Up to 300 connection attempts 100 ms apart; the first successful connect means the
            // portal is listening.
            repeat(300) {
                if (runCatching { Socket("127.0.0.1", port).close() }.isSuccess) return
                Thread.sleep(100)
            }
            error("device portal did not start")
        }

        @AfterClass @JvmStatic
        fun stopPortal() {
            // Does nothing if the process was never started.
            portal?.destroy()
        }
    }
}
