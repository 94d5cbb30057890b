package app.sync2

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.core.AppPreferences
import app.network2.TraktApi
import com.squareup.moshi.Moshi
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/** Trakt sign-in by device code against the Trakt stand-in: pending until the user approves, then signed in once. */
@RunWith(RobolectricTestRunner::class)
class TraktSignInTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun signsInByDeviceCode() = StandIn("stubs/trakt/Trakt.java").use { trakt ->
        val prefs = AppPreferences(context)
        val api = Retrofit.Builder().baseUrl(trakt.url).addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().build()))
            .build().create(TraktApi::class.java)
        val repository = TraktRepository(api, prefs)
        runBlocking {
            val code = repository.requestDeviceCode().getOrThrow()!!
            assertFalse(repository.hasAccessToken())
            // The user approves the code on another device while the app polls.
            Thread { Thread.sleep(1500); URL("${trakt.url}activate?code=${code.userCode}&user=kim").readText() }.start()
            assertEquals(Success("kim"), pollTokenBody(code, repository))
            assertTrue(repository.hasAccessToken())
            assertEquals("kim", prefs.traktUsername.value)
            assertEquals(Failed("The code was already used."), pollTokenBody(code, repository))

            val denied = repository.requestDeviceCode().getOrThrow()!!
            URL("${trakt.url}activate?code=${denied.userCode}&deny=1").readText()
            assertEquals(Failed("The code was denied on Trakt."), pollTokenBody(denied, repository))
        }
    }
}
