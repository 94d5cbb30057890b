package app.sync2

import android.app.Application
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.core.AppPreferences
import app.data.query.EpgChannelDao
import app.network2.DeviceApi
import app.network2.SportsApi
import com.brivetor.app.data.local.IptvDatabase
import com.brivetor.app.data.local.entity.ChannelEntity
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.lang.reflect.Proxy
import java.nio.file.Files
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/** A league's fixtures listed from the stand-in of stubs/sports, and a fixture matched to the channels of a playlist. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SportsFixturesTest {
    private val context: Application = ApplicationProvider.getApplicationContext()
    private val database = Room.databaseBuilder(context, IptvDatabase::class.java, "iptv.db").build()
    private val data = Files.createTempDirectory("sports").toFile()
    /**
     * Timestamps are written without a zone suffix, so the formatter is fixed to UTC; for example,
     * hoursFromNow = -30 writes the UTC time thirty hours ago.
     */
    private val utc = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }

    /**
     * extra is pasted right after the opening brace, so it must be whole JSON members ending in a
     * comma, as in the artwork test.
     */
    private fun event(id: String, league: String, home: String, away: String, hoursFromNow: Int, extra: String = "") =
        data.resolve("events/$id.json").writeText(
            """{$extra"idEvent":"$id","strEvent":"$home vs $away","strSport":"Soccer","strLeague":"L$league","idLeague":"$league",
            "strHomeTeam":"$home","strAwayTeam":"$away","strStatus":"Not Started",
            "strTimestamp":"${utc.format(System.currentTimeMillis() + hoursFromNow * 3_600_000L)}"}""",
        )

    /** Built with the arguments of the DI code (app/di/SwitchingProvider, provider 60), on the stand-in's address. */
    private fun matcher(url: String): SportsMatcher {
        System.setProperty("sports.url", url + "api/v1/json/")
        // As the DI's Moshi, with the reflective Kotlin adapter last.
        val retrofit = Retrofit.Builder().baseUrl(SportsApi.baseUrl())
            .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().add(KotlinJsonAdapterFactory()).build())).build()
        val backend = Retrofit.Builder().baseUrl(url)
            .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().build())).build()
        val epgChannelDao = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(EpgChannelDao::class.java)) { _, _, _ -> null } as EpgChannelDao
        return SportsMatcher(
            retrofit.create(SportsApi::class.java), backend.create(DeviceApi::class.java), database.epgDao(), epgChannelDao,
            database.channelDao(), AppPreferences(context),
        )
    }

    @After
    fun close() {
        System.clearProperty("sports.url")
        database.close()
        data.deleteRecursively()
    }

    @Test
    fun leagueFixturesAreListedSoonestFirst() {
        data.resolve("events").mkdirs()
        // League 4328 has matches 50 and 26 hours ahead and one 30 hours back; the 4335 match is
        // not requested.
        event("1", "4328", "Arsenal", "Chelsea", 50)
        event("2", "4328", "Everton", "Fulham", 26)
        event("3", "4328", "Brentford", "Burnley", -30)
        event("4", "4335", "Sevilla", "Getafe", 5)
        StandIn("stubs/sports/Sports.java", data.path).use { sports ->
            val fixtures = runBlocking(Dispatchers.IO) { matcher(sports.url).loadEvents(listOf("4328")) }
            // The past result of the league and the other league's fixture stay out.
            assertEquals(listOf("Everton vs Fulham", "Arsenal vs Chelsea"), fixtures.map { it.name })
            // The first fixture, 26 hours ahead, keeps its teams in home, away order.
            assertEquals(listOf("Everton", "Fulham"), listOf(fixtures[0].homeTeam, fixtures[0].awayTeam))
        }
    }

    @Test
    fun aLeagueMatchInPlayIsListedWithItsFixtures() {
        data.resolve("events").mkdirs()
        event("1", "4328", "Arsenal", "Chelsea", 50)
        // Started an hour ago, so it is expected ahead of the fixture 50 hours out.
        event("2", "4328", "Everton", "Fulham", -1)
        StandIn("stubs/sports/Sports.java", data.path).use { sports ->
            val fixtures = runBlocking(Dispatchers.IO) { matcher(sports.url).loadEvents(listOf("4328")) }
            assertEquals(listOf("Everton vs Fulham", "Arsenal vs Chelsea"), fixtures.map { it.name })
        }
    }

    @Test
    fun liveAndSoonStartingMatchesOfListedLeaguesAreKept() {
        data.resolve("events").mkdirs()
        // Only Sevilla (kicked off an hour ago, league 4335) and Arsenal (kicking off now, league
        // 4328) are expected, earliest start first. Everton is three hours out, Village is in
        // league 9999, and Brentford started four hours ago.
        event("1", "4328", "Arsenal", "Chelsea", 0)
        event("2", "4335", "Sevilla", "Getafe", -1)
        event("3", "4328", "Everton", "Fulham", 3)
        event("4", "9999", "Village", "Town", 0)
        event("5", "4328", "Brentford", "Burnley", -4)
        StandIn("stubs/sports/Sports.java", data.path).use { sports ->
            val live = runBlocking(Dispatchers.IO) { matcher(sports.url).loadSportsEvents() }
            // Not yet within the hour, of a league that is not listed, or over: left out.
            assertEquals(listOf("Sevilla vs Getafe", "Arsenal vs Chelsea"), live.map { it.name })
        }
    }

    @Test
    fun artworkComesFromTheEventThenItsLeague() {
        data.resolve("events").mkdirs()
        data.resolve("leagues").mkdirs()
        // The poster comes from the event file and the backdrop from the league's strFanart1, and
        // the league's description is expected with its surrounding spaces trimmed.
        event("1", "4328", "Arsenal", "Chelsea", 2, extra = "\"strPoster\":\"http://art/p.jpg\",")
        data.resolve("leagues/4328.json").writeText("""{"idLeague":"4328","strLeague":"L4328","strSport":"Soccer","strFanart1":"http://art/f.jpg","strDescriptionEN":" Top flight. "}""")
        StandIn("stubs/sports/Sports.java", data.path).use { sports ->
            val sportsMatcher = matcher(sports.url)
            val artwork = runBlocking(Dispatchers.IO) { sportsMatcher.resolveArtwork(sportsMatcher.loadEvents(listOf("4328")).single()) }
            assertEquals(SportsArtwork(poster = "http://art/p.jpg", backdrop = "http://art/f.jpg", description = "Top flight."), artwork)
        }
    }

    @Test
    fun fixtureIsMatchedToThePlaylistChannelsThatCarryIt() {
        data.resolve("events").mkdirs()
        event("1", "4328", "Manchester United", "Manchester City", 3)
        // One tab-separated line ties the two teams to the broadcaster name Sky Sports Main Event.
        data.resolve("broadcasts.tsv").writeText("Manchester United\tManchester City\tSky Sports Main Event\n")
        fun channel(id: String, playlistId: Long, name: String) =
            ChannelEntity(id, playlistId, name, null, "sport", "http://h/$id.ts", null, hasArchive = false, archiveDurationDays = 0, number = 0)
        runBlocking(Dispatchers.IO) {
            // Playlist 1 holds the broadcaster name with a prefix and suffix, two differently
            // worded team pairings and two near misses. Channel 20 has the exact broadcaster name
            // but belongs to playlist 2.
            database.channelDao().insertChannels(
                listOf(
                    channel("10", 1, "UK: Sky Sports Main Event HD"), channel("11", 1, "EPL 03: Man Utd - Manchester City"),
                    channel("12", 1, "United vs City 19:30"), channel("13", 1, "Manchester TV"),
                    channel("14", 1, "Sky Sports News"), channel("20", 2, "Sky Sports Main Event"),
                ),
            )
        }
        StandIn("stubs/sports/Sports.java", data.path).use { sports ->
            val sportsMatcher = matcher(sports.url)
            runBlocking(Dispatchers.IO) {
                val fixture = sportsMatcher.loadEvents(listOf("4328")).single()
                val channels = sportsMatcher.matchChannels(fixture, 1)
                // Sorted, so only which channels match is checked: 10 and 12 are expected, and 11,
                // 13, 14 and playlist 2's 20 are not.
                assertEquals(listOf("10", "12"), channels.map { it.channelId }.sorted())
                // The first match's programme title is the fixture's name.
                assertEquals("Manchester United vs Manchester City", channels.first().programmeTitle)
            }
        }
    }
}
