/*
 * Tests that UpdateManager and UpdateCheck reject a manifest whose JWS is signed with a freshly
 * generated key, and that installUpdate stays refused when no check has verified. An in-process
 * HTTP server on a free loopback port serves whatever [manifest] holds under /update/, so a test
 * changes the answer by assigning it before each call. Each manifest is built like a signed
 * release: the release JSON is signed as ES256 and then wrapped together with the release fields
 * and version info.
 */
package app.sync2

import androidx.test.core.app.ApplicationProvider
import app.network2.UpdateApi
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.Signature
import java.util.Base64
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/** The update check refuses a manifest that is not signed by the maker's key (ours is not: no stand-in can sign). */
@RunWith(RobolectricTestRunner::class)
class UpdateCheckTest {
    private var manifest = ""
    /**
     * Port 0 lets the system pick a free port, which is read back from server.address.port.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/update/") { ex ->
            val bytes = manifest.toByteArray()
            // The length sent is the byte count, not the string length.
            ex.sendResponseHeaders(200, bytes.size.toLong()); ex.responseBody.use { it.write(bytes) }
        }
        start()
    }

    @After
    fun close() {
        System.clearProperty("update.url")
        server.stop(0)
    }

    private val b64 = Base64.getUrlEncoder().withoutPadding()

    /** [payload] as a compact ES256 JWS, signed by [key]. */
    private fun jws(payload: String, key: KeyPair): String {
        // The JWS signing input is the base64url header, a dot, and the base64url payload, all
        // without padding.
        val signing = b64.encodeToString("""{"alg":"ES256","typ":"tvportal-update+jwt"}""".toByteArray()) + "." +
            b64.encodeToString(payload.toByteArray())
        // The P1363 format gives the raw r‖s signature that JWS ES256 expects, rather than DER.
        val sig = Signature.getInstance("SHA256withECDSAinP1363Format").run { initSign(key.private); update(signing.toByteArray()); sign() }
        return signing + "." + b64.encodeToString(sig)
    }

    /**
     * A new 256-bit EC key is made on each call, so no manifest here carries the maker's
     * signature.
     */
    private fun ownKey() = KeyPairGenerator.getInstance("EC").apply { initialize(256) }.generateKeyPair()

    /** A manifest for [versionCode], signed by a key of our own. */
    private fun signedManifest(versionCode: Int, versionName: String): String {
        // The sha256 field holds 64 hex characters, the length of a SHA-256 digest.
        val release = JSONObject().put("v", 1).put("channel", "stable").put("versionCode", versionCode)
            .put("versionName", versionName).put("apkUrl", "https://updates.downloads.example/app.apk").put("sha256", "ab".repeat(32))
        // The outer object is a copy of the release without v and channel, plus the JWS signed
        // over the full release.
        return JSONObject(release.toString()).apply { remove("v"); remove("channel") }
            .put("signedManifest", jws(release.toString(), ownKey()))
            .put("latestVersion", JSONObject().put("id", "https://updates.downloads.example/app.apk").put("version", versionName).put("status", "enabled"))
            .put("minimumSupportedVersion", "0").toString()
    }

    @Test
    fun anUpdateNotSignedByTheMakerIsRefusedAndAnOlderOneOffersNothing() = runBlocking {
        System.setProperty("update.url", "http://127.0.0.1:${server.address.port}/")
        // Built with the arguments of the DI code (app/di/SwitchingProvider, provider 55).
        val api = Retrofit.Builder().baseUrl("http://127.0.0.1:${server.address.port}/").build().create(UpdateApi::class.java)
        val manager = UpdateManager(ApplicationProvider.getApplicationContext(), api, OkHttpClient())

        manifest = signedManifest(700, "2.0")
        val newer = manager.fetchLatestUpdate()
        // The manifest for version 700 fails with the signature message.
        assertEquals("Update rejected: the manifest's signature does not verify", newer.exceptionOrNull()?.message)

        manifest = signedManifest(100, "1.0")
        // The manifest for version 100 yields no update.
        assertNull(manager.fetchLatestUpdate().getOrNull())
        // With no verified check, nothing may be downloaded.
        assertEquals("Check for a signed update before downloading",
            manager.installUpdate("https://updates.downloads.example/app.apk") {}.exceptionOrNull()?.message)
    }

    @Test
    fun theOlderCheckKeepsNoManifestThatDoesNotVerify() = runBlocking {
        // UpdateCheck reads its own fixed address; this client sends the request to the in-test server.
        val toServer = OkHttpClient.Builder().addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder().url("http://127.0.0.1:${server.address.port}/update/").build())
        }.build()
        // This API uses the Moshi converter, unlike the first test's API, which is built as the DI
        // code builds it.
        val api = Retrofit.Builder().baseUrl("http://127.0.0.1:${server.address.port}/").client(toServer)
            .addConverterFactory(MoshiConverterFactory.create()).build().create(UpdateApi::class.java)
        val manager = UpdateManager(ApplicationProvider.getApplicationContext(), api, OkHttpClient())

        manifest = signedManifest(700, "2.0")
        // check throws the rejection, which runCatching catches here.
        assertEquals("Update rejected: the manifest's signature does not verify",
            runCatching { UpdateCheck(manager, manager).check() }.exceptionOrNull()?.message)
        // Even after a check has run, no download is allowed, because nothing verified.
        assertEquals("Check for a signed update before downloading",
            manager.installUpdate("https://updates.downloads.example/app.apk") {}.exceptionOrNull()?.message)
    }
}
