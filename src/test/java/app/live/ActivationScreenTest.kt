/*
 * Checks that a refused activation leaves the activation screen in place, against a backend
 * process started by StandIn whose request log the test reads. The test builds DeviceActivator,
 * LivePlayer and PlayerViewModel by hand around one Moshi instance, an in-memory Room database and
 * a Retrofit DeviceApi. The backend.url property is set before BackendConfig.baseUrl() is called
 * to build that API. The Retry click comes first and is then polled for. The link check later
 * reads the device id from the same repository stream that the refusal left unusable.
 */
package app.live

import android.content.Context
import android.net.Uri
import android.os.Looper
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.activation.ActivationContent
import app.core.AppIdentity
import app.core.AppPreferences
import app.core.DeviceIdentity
import app.core.DeviceProofInterceptor
import app.network2.DeviceApi
import app.player2.LivePlayer
import app.player2.MpvEngine
import app.recording.RecordingManager
import app.recording.RecordingStorage
import app.recording.SmbRecordingStorage
import app.recording.TimeshiftBuffer
import app.sync2.DeviceActivator
import app.sync2.DiagnosticsReporter
import app.sync2.EpgDiagnostics
import app.sync2.LicenceGate
import app.sync2.SessionRegistry
import app.sync2.StandIn
import app.sync2.isUsable
import com.brivetor.app.data.local.IptvDatabase
import com.squareup.moshi.Moshi
import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import network.BackendConfig
import okhttp3.OkHttpClient
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import support.OpenHelperFactory

/** The activation screen on the backend stand-in, which always refuses: the retry asks again, is refused, and the screen stays. */
@RunWith(RobolectricTestRunner::class)
class ActivationScreenTest {
    /**
     * Hosts ActivationContent; setContent is called once, after every collaborator is built.
     */
    @get:Rule
    val compose = createComposeRule()
    /**
     * Every collaborator gets this one application context, so they share one set of preferences
     * and one device identity.
     */
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * Polls without failing: each pass advances the main Looper by 10 ms of Robolectric time and
     * sleeps 5 ms of real time so network threads can answer. After 15 000 ms it simply returns
     * and leaves the verdict to the assertions that follow.
     */
    private fun runUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); Thread.sleep(5)
        }
    }

    @Test
    fun retryIsRefusedAndTheScreenSaysActivationRequired() = StandIn("stubs/backend/Backend.java").use { backend ->
        System.setProperty("backend.url", backend.url)
        // This single Moshi instance serves both the Retrofit converter and the
        // DiagnosticsReporter.
        val moshi = Moshi.Builder().build()
        val api = Retrofit.Builder().baseUrl(BackendConfig.baseUrl())
            .addConverterFactory(MoshiConverterFactory.create(moshi)).build().create(DeviceApi::class.java)
        val identity = DeviceIdentity(context)
        val prefs = AppPreferences(context)
        val appIdentity = AppIdentity(context)
        // DeviceActivator, LicenceGate and the interceptor all get the same identity, preferences
        // and app identity objects, so they agree on which device is asking.
        val activator = DeviceActivator(api, identity, prefs, appIdentity, LicenceGate(context, identity, appIdentity, prefs), DeviceProofInterceptor(identity, context))
        // The in-memory database lives only for this test and is closed at the end.
        val db = Room.inMemoryDatabaseBuilder(context, IptvDatabase::class.java).openHelperFactory(OpenHelperFactory(16)).build()
        val storage = RecordingStorage(context, prefs, SmbRecordingStorage(prefs))
        val reporter = DiagnosticsReporter(context, prefs, identity, OkHttpClient(), moshi, EpgDiagnostics(context, moshi), CoroutineScope(Dispatchers.Unconfined))
        // LivePlayer is built only because PlayerViewModel needs it. The last Provider throws when
        // asked, so the test fails if the activation path ever reaches for it.
        val live = LivePlayer(context, OkHttpClient(), prefs, reporter, SessionRegistry(), RecordingManager(db.recordingDao(), storage),
            TimeshiftBuffer(context, storage, prefs), Provider { activator }, MpvEngine(context), Provider { error("not asked") })
        val viewModel = PlayerViewModel(activator, live, appIdentity)
        // Set only by ActivationContent's success callback, so it stays false while the backend
        // refuses.
        var activated = false
        compose.setContent { ActivationContent(viewModel) { activated = true } }

        compose.onNodeWithText("I've activated \u2014 Retry").performClick()
        // Waits until the view model has stopped loading and the backend has logged at least two
        // requests to the activation path, so the retry's request has really been answered.
        runUntil { !viewModel.loading.value && backend.log.count { "/api/device/activation" in it } >= 2 }
        // Lets Compose recompose with the refused state before the screen is read.
        compose.waitForIdle()

        assertFalse(activated)
        assertFalse(viewModel.repositoryStream.value.isUsable)
        compose.onNodeWithText("Activation required").assertExists()
        compose.onNodeWithText("Register this device on the website with the key below, then retry.").assertExists()
        // The button is enabled again after the refusal, so the user can retry once more.
        compose.onNodeWithText("I've activated \u2014 Retry").assertIsEnabled()

        // Still refused, so the link action shows the website link that registers this device.
        compose.onNodeWithText("Get the activation link").performClick()
        // The link action sets url asynchronously; the loop waits until it is non-null.
        runUntil { viewModel.url.value != null }
        compose.waitForIdle()
        // The device is named by the id the screen shows above the link.
        val link = backend.url + "activate?device_id=" + Uri.encode(viewModel.repositoryStream.value.deviceId)
        compose.onNodeWithText(link).assertExists()
        assertFalse(activated)
        // Closes the in-memory database built for this test.
        db.close()
    }
}
