/*
 * Runs the add-on list view model over a real AddonClient, an in-memory Room database and a local
 * HTTP server, and checks the message each install leaves and the list the view model emits. The
 * server answers every path through one context, so the request path alone decides the reply. Each
 * install runs LoadAddonMessageAction to the end and then reads viewModel.state. The list is read
 * by a collector on the main dispatcher, which only advances when the Robolectric main looper is
 * idled, so waitFor pumps that looper between checks.
 */
package app.settings

import android.content.Context
import android.os.Looper
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.sync2.AddonClient
import com.brivetor.app.data.local.IptvDatabase
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AddonListTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val db = Room.inMemoryDatabaseBuilder(context, IptvDatabase::class.java).build()
    /**
     * SupervisorJob keeps one failing child from cancelling the others, and Dispatchers.Main runs
     * on the Robolectric main looper, so coroutines here move only when that looper is idled.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    // An add-on server: /addon declares streams, /empty declares nothing, anything else is a web page.
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        // Port 0 lets the system pick a free port, read back into base. Every reply has status
        // 200, so only the body tells a manifest from a web page. The content length is counted in
        // characters, which equals the byte count because each body is ASCII.
        createContext("/") { ex ->
            val body = if (ex.requestURI.path == "/addon/manifest.json") """{"id":"demo","name":"Demo","resources":["stream"],"types":["movie"]}"""
                else if (ex.requestURI.path == "/empty/manifest.json") "{}" else "<html></html>"
            ex.sendResponseHeaders(200, body.length.toLong()); ex.responseBody.use { it.write(body.toByteArray()) }
        }
        start()
    }
    private val base = "http://127.0.0.1:${server.address.port}"

    @After
    fun close() {
        server.stop(0)
        // The scope is cancelled before the database closes, so the collector launched by the test
        // has stopped when the database goes away.
        scope.cancel()
        db.close()
    }

    private fun waitFor(done: () -> Boolean) {
        // At most 150 rounds of 20 ms, about 3 s. It returns without failing if the condition
        // never holds, and the assertion that follows reports the failure.
        repeat(150) { if (!done()) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() } }
    }

    @Test
    fun anAddonIsInstalledSwitchedOffAndRemovedAndTheListKeepsEachChange() {
        val viewModel = AddonListViewModel(AddonClient(db.addonDao(), OkHttpClient(), scope), context)
        var shown = emptyList<String>()
        // Each emitted list is flattened to "name:enabled" strings, for example
        // listOf("Demo:true").
        scope.launch { viewModel.addons.collect { list -> shown = list.map { "${it.name}:${it.enabled}" } } }
        // runBlocking passes its own scope to the action. The message is read from state only
        // after the action returns, so the action must have set it by then.
        fun install(key: String): String? = runBlocking { LoadAddonMessageAction(viewModel, key)(this) }.let { viewModel.state.value }

        assertEquals("Demo added", install("$base/addon"))
        waitFor { shown.isNotEmpty() }
        assertEquals(listOf("Demo:true"), shown)
        // The same address again returns the stored row, without a second one.
        assertEquals("Demo added", install("$base/addon/manifest.json"))
        // This path gets the HTML body, which is not a manifest.
        assertEquals("That address is not an add-on", install("$base/page"))
        // This manifest is the empty object and declares no resources.
        assertEquals("This add-on offers no streams, subtitles or catalogs", install("$base/empty"))
        // An address with no server behind it gives the unreachable message.
        assertEquals("The add-on could not be reached", install("http://127.0.0.1:1/addon"))

        // The row is found by the full manifest URL even though the first install gave only
        // "$base/addon", so the stored key always ends in manifest.json. The !! fails the test if
        // no row exists.
        val addon = runBlocking { db.addonDao().findByManifestUrl("$base/addon/manifest.json") }!!
        // Action 0 switches the add-on off. The list then shows it disabled, and no enabled add-on
        // is left in the database.
        AddonActionFunction(viewModel, addon, 0).invoke()
        waitFor { shown == listOf("Demo:false") }
        assertEquals(listOf("Demo:false"), shown)
        assertEquals(emptyList<Any>(), runBlocking { db.addonDao().getEnabledAddons() })

        // Action 1 removes the add-on, so the list empties.
        AddonActionFunction(viewModel, addon, 1).invoke()
        waitFor { shown.isEmpty() }
        assertEquals(emptyList<String>(), shown)
    }
}
