/*
 * Checks the Trakt view model's starting state and its sign-in by device code. The first two tests
 * write profile preferences, then build a new AppPreferences and view model, so the state shown is
 * read from storage. The third test runs against the StandIn server from stubs/trakt. It asks for
 * a device code, approves that code through the server's activate address as if a user had done
 * so, and polls the main looper until the view model reports a connection.
 */
package app.sync

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.core.AppPreferences
import app.network2.TraktApi
import app.sync2.StandIn
import app.sync2.TraktRepository
import android.os.Looper
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertNull
import org.robolectric.Shadows.shadowOf
import retrofit2.converter.moshi.MoshiConverterFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit

/** The Trakt screen: the stored sync options, and sign-in by device code against stubs/trakt. */
@RunWith(RobolectricTestRunner::class)
class TraktScreenTest {
    @Test
    fun showsTheStoredSyncOptions() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // Scrobbling and continue-watching sync are left unwritten, and the assertions below
        // expect both to read true.
        AppPreferences(context).profilePrefs.edit().putBoolean("trakt_sync_watched", false).putBoolean("trakt_sync_watchlist", false)
            .putString("continue_watching_source", "trakt").commit()
        val prefs = AppPreferences(context)
        val api = Retrofit.Builder().baseUrl("http://127.0.0.1:9/").build().create(TraktApi::class.java)
        // The state is read straight after construction, with no looper idling, so these values
        // must be set when the view model is created.
        val state = TraktViewModel(TraktRepository(api, prefs), prefs).uiState.value
        assertFalse(state.connected)
        assertFalse(state.syncWatched)
        assertFalse(state.syncWatchlist)
        assertTrue(state.scrobble)
        assertTrue(state.syncContinueWatching)
        assertEquals("trakt", state.cwSource)
    }

    @Test
    fun showsTheSignedInAccount() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        AppPreferences(context).profilePrefs.edit().putString("trakt_access_token", "token").putString("trakt_username", "kim").commit()
        val prefs = AppPreferences(context)
        val api = Retrofit.Builder().baseUrl("http://127.0.0.1:9/").build().create(TraktApi::class.java)
        val viewModel = TraktViewModel(TraktRepository(api, prefs), prefs)
        // The main looper is idled once before reading, so work the view model posted there has
        // run.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(viewModel.uiState.value.connected)
        assertEquals("kim", viewModel.uiState.value.username)
    }

    @Test
    fun signsInByDeviceCode() = StandIn("stubs/trakt/Trakt.java").use { trakt ->
        val prefs = AppPreferences(ApplicationProvider.getApplicationContext())
        val api = Retrofit.Builder().baseUrl(trakt.url).addConverterFactory(MoshiConverterFactory.create()).build().create(TraktApi::class.java)
        val viewModel = TraktViewModel(TraktRepository(api, prefs), prefs)
        // After the request returns, a device code is held in state and the status says approval
        // is awaited.
        runBlocking { DeviceCodeRequest(viewModel).invoke() }
        val code = viewModel.uiState.value.deviceCode!!
        assertEquals("Waiting for approval…", viewModel.uiState.value.status)
        // The approval request uses the user code just shown, as a user would enter it.
        URL("${trakt.url}activate?code=${code.userCode}&user=kim").readText()
        // Up to 300 rounds of 20 ms, about 6 s. Each round idles the main looper so the view
        // model's polling can complete.
        repeat(300) { if (!viewModel.uiState.value.connected) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() } }
        assertTrue(viewModel.uiState.value.connected)
        // Once connected, the device code is cleared and the repository holds an access token.
        assertNull(viewModel.uiState.value.deviceCode)
        assertTrue(viewModel.repository.hasAccessToken())
    }
}
