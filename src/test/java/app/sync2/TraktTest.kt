package app.sync2

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.core.AppPreferences
import app.network2.TraktApi
import com.brivetor.app.data.remote.dto.TraktScrobbleEpisodeDto
import com.brivetor.app.data.remote.dto.TraktScrobbleIdsDto
import com.brivetor.app.data.remote.dto.TraktScrobbleRequest
import com.brivetor.app.data.remote.dto.TraktScrobbleTitleDto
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

/** Trakt against its stand-in: sign-in by device code, then watch progress sent by scrobbles and read back. */
@RunWith(RobolectricTestRunner::class)
class TraktTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    private fun repository(trakt: StandIn) = TraktRepository(
        Retrofit.Builder().baseUrl(trakt.url).addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().build()))
            .build().create(TraktApi::class.java),
        AppPreferences(context),
    )

    @Test
    fun signsInByDeviceCode() = StandIn("stubs/trakt/Trakt.java").use { trakt ->
        val repository = repository(trakt)
        val prefs = repository.appPreferences
        runBlocking {
            val code = repository.requestDeviceCode().getOrThrow()!!
            assertFalse(repository.hasAccessToken())
            // The user approves the code on another device while the app polls.
            Thread { Thread.sleep(1500); URL("${trakt.url}activate?code=${code.userCode}&user=kim").readText() }.start()
            // Approval arrives about 1.5 s later, so pollTokenBody must keep polling until it
            // succeeds.
            assertEquals(Success("kim"), pollTokenBody(code, repository))
            assertTrue(repository.hasAccessToken())
            assertTrue(repository.isLoggedIn.value)
            assertEquals("kim", prefs.traktUsername.value)
            // Polling the same code again after sign-in fails, because the code is already spent.
            assertEquals(Failed("The code was already used."), pollTokenBody(code, repository))

            val denied = repository.requestDeviceCode().getOrThrow()!!
            URL("${trakt.url}activate?code=${denied.userCode}&deny=1").readText()
            // A denied code ends polling with its own failure message.
            assertEquals(Failed("The code was denied on Trakt."), pollTokenBody(denied, repository))
        }
    }

    @Test
    fun syncsWatchProgressBothWays() = StandIn("stubs/trakt/Trakt.java").use { trakt ->
        val repository = repository(trakt)
        runBlocking {
            val code = repository.requestDeviceCode().getOrThrow()!!
            // The code is approved before polling starts, so the first poll can already succeed.
            URL("${trakt.url}activate?code=${code.userCode}&user=kim").readText()
            assertEquals(Success("kim"), pollTokenBody(code, repository))

            // Titles are identified by TMDB id together with title and year. The episode is given
            // as (1, 2), and 2 comes back as its number.
            val movie = TraktScrobbleRequest(movie = TraktScrobbleTitleDto("Long Night", 2019, TraktScrobbleIdsDto(tmdb = 101)), progress = 42.5)
            val episode = TraktScrobbleRequest(
                show = TraktScrobbleTitleDto("Blue Show", 2020, TraktScrobbleIdsDto(tmdb = 202)), episode = TraktScrobbleEpisodeDto(1, 2), progress = 10.0,
            )
            TraktScrobbleJob(movie, repository, ScrobbleAction.PAUSE).run()
            TraktScrobbleJob(episode, repository, ScrobbleAction.PAUSE).run()
            // The progress percent becomes a fraction: 42.5 gives 0.425 and 10.0 gives 0.1. The
            // episode keeps number 2, while the movie has none.
            assertEquals(
                listOf(Triple("Long Night", null, 0.425f), Triple("Blue Show", 2, 0.1f)),
                repository.syncPlayback().map { Triple(it.title, it.number, it.progress) },
            )
            // Watched to the end: no longer paused.
            TraktScrobbleJob(movie.copy(progress = 95.0), repository, ScrobbleAction.STOP).run()
            // Only the paused episode remains.
            assertEquals(listOf("Blue Show"), repository.syncPlayback().map { it.title })
        }
    }
}
