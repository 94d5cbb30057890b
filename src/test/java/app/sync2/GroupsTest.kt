/*
 * Checks group preferences and custom groups against an in-memory Room database shared by every
 * test in the class and closed, with the IO scope, after each test. GroupPrefRepository stores
 * hidden flags and pin ranks per category for a playlist and content type. CustomGroupRepository
 * keeps user groups in order along with their channel keys. CustomGroupSyncRepository imports
 * groups from a JSON array into the current profile. playlistSync builds the PlaylistSyncManager
 * that the custom-group repositories need.
 */
package app.sync2

import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.catalog.ContentType
import app.core.AppPreferences
import app.core.AppIdentity
import app.core.DeviceIdentity
import app.core.EnvironmentReport
import app.data.query.EpgChannelDao
import app.network2.DeviceApi
import app.network2.Enigma2Client
import app.network2.StalkerApi
import app.network2.XtreamApi
import com.squareup.moshi.Moshi
import java.lang.reflect.Proxy
import okhttp3.OkHttpClient
import org.json.JSONArray
import repository.HostRotation
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import support.SourceFetcher
import com.brivetor.app.data.local.IptvDatabase
import com.brivetor.app.data.local.entity.CategoryEntity
import com.brivetor.app.data.local.entity.ChannelEntity
import com.brivetor.app.data.local.entity.PlaylistEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Hidden, pinned and reordered groups, and the user's own groups, are kept in the database per profile. */
@RunWith(RobolectricTestRunner::class)
class GroupsTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val db = Room.inMemoryDatabaseBuilder(context, IptvDatabase::class.java).build()
    private val scope = CoroutineScope(Dispatchers.IO)
    /**
     * The profiles share the test's scope, so cancelling it in close also stops their background
     * work.
     */
    private val profiles = ProfileRepository(db.profileDao(), AppPreferences(context), scope)

    /** The playlist sync with the arguments of the DI code (app/di/SwitchingProvider, provider 29); only its database is read here. */
    private fun playlistSync(): PlaylistSyncManager {
        val client = OkHttpClient()
        val retrofit = Retrofit.Builder().baseUrl("https://localhost/").addConverterFactory(MoshiConverterFactory.create()).build()
        val preferences = AppPreferences(context)
        // Every call on this proxy returns null; nothing in these tests is expected to read EPG
        // channels.
        val epgChannelDao = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(EpgChannelDao::class.java)) { _, _, _ -> null } as EpgChannelDao
        return PlaylistSyncManager(
            profiles, db, retrofit.create(XtreamApi::class.java), SourceFetcher(client), Enigma2Client(client), db.playlistDao(),
            db.channelDao(), epgChannelDao, db.categoryDao(), db.movieDao(), db.groupPrefsDao(), preferences, HostRotation(),
            ProviderAlertManager(preferences), StalkerApi(client), scope, retrofit.create(DeviceApi::class.java), DeviceIdentity(context),
            Moshi.Builder().build(),
        )
    }

    @After
    fun close() {
        scope.cancel()
        db.close()
    }

    @Test
    fun categoriesAreHiddenPinnedAndReordered() = runBlocking {
        val prefs = GroupPrefRepository(db.categoryDao(), profiles, db.groupPrefsDao())
        db.categoryDao().insertAll(listOf("news", "sport", "kids").map { CategoryEntity(it, 7, it, ContentType.LIVE.name) })
        // Reads the rows under profile id 1, playlist 7 and LIVE as categoryId to (hidden,
        // pinnedRank). runBlocking lets the local function be called outside a coroutine.
        fun stored() = runBlocking { db.groupPrefsDao().getByCategory(1, 7, "LIVE").associate { it.categoryId to (it.hidden to it.pinnedRank) } }

        prefs.setGroupVisible(7, ContentType.LIVE, "news", true)
        // Pinning in this order gives news 0, sport 1 and kids 2. Moving kids by -2 then puts it
        // at 0 and shifts news to 1 and sport to 2.
        for (id in listOf("news", "sport", "kids")) prefs.setGroupPinned(7, ContentType.LIVE, id, true)
        prefs.reorderPinned(7, ContentType.LIVE, -2, "kids")
        // Hiding keeps the pin; moving "kids" up two renumbers the others.
        assertEquals(mapOf("news" to (true to 1), "sport" to (false to 2), "kids" to (false to 0)), stored())

        // Unpinning kids sets its rank to -1 and closes the gap: news 0, sport 1. Turning the
        // master switch off then hides all three rows.
        prefs.setGroupPinned(7, ContentType.LIVE, "kids", false)
        prefs.setMasterEnabled(7, ContentType.LIVE, false)
        assertEquals(mapOf("news" to (true to 0), "sport" to (true to 1), "kids" to (true to -1)), stored())
        prefs.setMasterEnabled(7, ContentType.LIVE, true)
        // Turning the master switch back on clears the hidden flag on every row, including news,
        // which was hidden on its own before.
        assertEquals(setOf(false), stored().values.map { it.first }.toSet())
    }

    @Test
    fun customGroupsKeepTheirOrderAndChannels() = runBlocking {
        profiles.addProfile("Main", "", false)
        val groups = CustomGroupRepository(db.customGroupDao(), profiles, playlistSync())
        // " Kids " is stored trimmed, as the later name check shows.
        val ids = listOf("Sport", " Kids ", "Films").map { groups.createCustomGroup(it) }
        // Starting from Sport, Kids, Films: moving Films up one gives Sport, Films, Kids. Moving
        // Sport, already first, up one leaves the order as it is.
        groups.moveGroup(ids[2], -1)
        groups.moveGroup(ids[0], -1)
        assertEquals(listOf("Sport", "Films", "Kids"), groups.observeGroups().first().map { it.name })

        // upsertPlaylist returns the new row's id, which the channel keys below embed.
        val playlistId = db.playlistDao().upsertPlaylist(PlaylistEntity(displayName = "P", sourceType = "m3u", serverUrl = null,
            username = null, password = null, m3uUrl = null, lastSyncedAtMillis = 0))
        val channels = listOf("a", "b", "c").map {
            ChannelEntity(it, playlistId, it.uppercase(), null, null, "http://x/$it", null, hasArchive = false, archiveDurationDays = 0, number = 0)
        }
        db.channelDao().insertChannels(channels)
        // The channels are added as c, b, a. Their keys, "playlistId|channelId", keep that order
        // and are not sorted.
        groups.addChannelsToGroup(ids[1], channels.map { it.toChannel() }.reversed())
        assertEquals(listOf("$playlistId|c", "$playlistId|b", "$playlistId|a"), groups.getGroupChannels(ids[1]))
        // The stored keys are resolved back to channel rows in the group's order, which the
        // uppercase names show.
        assertEquals(listOf("C", "B", "A"), groups.refreshGroupChannels(ids[1], playlistId).map { it.name })
    }

    @Test
    fun aServerSnapshotsGroupsAreImportedForTheCurrentProfile() = runBlocking {
        profiles.addProfile("Main", "", false)
        // Kim becomes the current profile, so the import below is stored under Kim's id and not
        // Main's.
        profiles.switchTo(db.profileDao().getProfileById(profiles.addProfile("Kim", "fox", false))!!)
        val prefs = AppPreferences(context)
        val api = Retrofit.Builder().baseUrl("https://localhost/").build().create(DeviceApi::class.java)
        val pairing = DevicePairingRepository(api, DeviceIdentity(context), AppIdentity(context), EnvironmentReport(context), prefs, playlistSync())
        val groups = CustomGroupSyncRepository(profiles, api, prefs, pairing, db.customGroupDao(), scope)
        // From this input, the members "bad" and "4|x" are dropped and the group with an empty
        // name is skipped. Sport takes position 0, and News keeps its given position 5.
        groups.importCustomGroups(JSONArray("""[{"name":"Sport","members":["4|10","bad","4|x","4|12"]},{"name":""},{"name":"News","position":5}]"""))
        val stored = db.customGroupDao().getGroups(profiles.getCurrentProfileId())
        assertEquals(listOf("Sport" to 0, "News" to 5), stored.map { it.name to it.position })
        assertEquals(listOf("4|10", "4|12"), db.customGroupDao().getGroupChannelKeys(stored[0].id))
        // A profile that has groups keeps its own.
        groups.importCustomGroups(JSONArray("""[{"name":"Other"}]"""))
        // Still two groups: the second import adds nothing to a profile that already has groups.
        assertEquals(2, db.customGroupDao().getGroups(profiles.getCurrentProfileId()).size)
    }
}
