/*
 * Installs a one-catalog add-on through AddonClient.addonFor against the StandIn server and waits
 * for the client's background load of enabled add-ons. HomeCatalogRepository then merges that
 * add-on's catalog with Cinemeta's entries. Its constructor takes CatalogRepository,
 * TraktRepository, the client and the profile preferences. The saved order and the disabled set
 * are written to profilePrefs before buildCatalogs runs, and the result's ids, enabled flags and
 * the add-on's catalog descriptor are checked.
 */
package app.sync2

import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.core.AppPreferences
import app.network2.CinemetaApi
import app.network2.TraktApi
import com.brivetor.app.data.local.IptvDatabase
import java.nio.file.Files
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit

/** An installed add-on's catalogs join Cinemeta's on the home list, in the user's saved order. */
@RunWith(RobolectricTestRunner::class)
class HomeCatalogRepositoryTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun listsInstalledAddonCatalogsInSavedOrder() {
        val data = Files.createTempDirectory("addon").toFile()
        data.resolve("manifest.json").writeText(
            """{"id":"org.films","name":"Films","types":["movie"],"resources":["catalog"],"catalogs":[{"type":"movie","id":"top","name":"Top films"}]}""",
        )
        val db = Room.inMemoryDatabaseBuilder(context, IptvDatabase::class.java).build()
        val scope = CoroutineScope(Dispatchers.IO)
        val prefs = AppPreferences(context)
        StandIn("stubs/addon/Addon.java", data.path).use { addon ->
            val client = AddonClient(db.addonDao(), OkHttpClient(), scope)
            // addonFor fetches the manifest at this URL. The stored add-on's id then becomes part
            // of the home key.
            val id = runBlocking { client.addonFor(addon.url + "manifest.json").getOrThrow().id }
            // Waits up to about five seconds, in 50 sleeps of 100 ms, for the client to see the
            // new add-on.
            repeat(50) { if (client.enabledAddons.isEmpty()) Thread.sleep(100) }
            val retrofit = Retrofit.Builder().baseUrl(addon.url).build()
            val catalogs = CatalogRepository(retrofit.create(CinemetaApi::class.java), ProfileRepository(db.profileDao(), prefs, scope))
            val repository = HomeCatalogRepository(catalogs, TraktRepository(retrofit.create(TraktApi::class.java), prefs), client, prefs)
            val key = "addon_${id}_movie_top"
            // The saved order names only the add-on key, so it comes first and the two Cinemeta
            // catalogs follow it. cinemeta_top_series is in the disabled set.
            prefs.profilePrefs.edit().putString("home_catalogs_order", "$key\n").putStringSet("home_catalogs_disabled", setOf("cinemeta_top_series")).commit()

            val home = repository.buildCatalogs()
            assertEquals(listOf(key, "cinemeta_top_movie", "cinemeta_top_series"), home.map { it.id })
            // Disabled entries stay in the list and are only flagged: the third entry,
            // cinemeta_top_series, is false.
            assertEquals(listOf(true, true, false), home.map { it.enabled })
            // The descriptor's base URL is the server URL without its trailing slash.
            assertEquals(AddonCatalog(id, "Films", addon.url.removeSuffix("/"), "movie", "top", "Top films"), home[0].addon)
        }
        scope.cancel()
        db.close()
        data.deleteRecursively()
    }
}
