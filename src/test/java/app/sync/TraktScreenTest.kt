package app.sync

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.core.AppPreferences
import app.network2.TraktApi
import app.sync2.TraktRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit

/** The Trakt screen opens on the sync options the profile has stored. */
@RunWith(RobolectricTestRunner::class)
class TraktScreenTest {
    @Test
    fun showsTheStoredSyncOptions() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        AppPreferences(context).profilePrefs.edit().putBoolean("trakt_sync_watched", false).putBoolean("trakt_sync_watchlist", false)
            .putString("continue_watching_source", "trakt").commit()
        val prefs = AppPreferences(context)
        val api = Retrofit.Builder().baseUrl("http://127.0.0.1:9/").build().create(TraktApi::class.java)
        val state = TraktViewModel(TraktRepository(api, prefs), prefs).uiState.value
        assertFalse(state.connected)
        assertFalse(state.syncWatched)
        assertFalse(state.syncWatchlist)
        assertTrue(state.scrobble)
        assertTrue(state.syncContinueWatching)
        assertEquals("trakt", state.cwSource)
    }
}
