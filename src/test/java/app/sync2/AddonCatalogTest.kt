/*
 * Serves an add-on manifest and a catalog file from a temporary folder through StandIn, and
 * registers the add-on by inserting a row straight into the addons table of an in-memory Room
 * database. AddonClient picks that row up on its own coroutine scope, so the test polls
 * enabledAddons before checking it. The manifest is then fetched through the client and its
 * catalogs parsed. AddonCatalogFetcher reads the top catalog at offsets 0 and 100. The scope, the
 * database and the folder are released only after the server is closed.
 */
package app.sync2

import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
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

/** An installed catalog add-on is listed, its manifest's catalogs read, and a catalog read page by page from the add-on stand-in. */
@RunWith(RobolectricTestRunner::class)
class AddonCatalogTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun listsTheAddonAndReadsItsCatalog() {
        val data = Files.createTempDirectory("addon").toFile()
        // Of the three manifest catalogs, only the plain movie one is expected back from
        // parseCatalogs; the others carry a required search extra or the tv type.
        data.resolve("manifest.json").writeText(
            """{"id":"org.films","name":"Films","catalogs":[{"type":"movie","id":"top","name":"Top films"},
            {"type":"movie","id":"search","extra":[{"name":"search","isRequired":true}]},{"type":"tv","id":"live"}]}""",
        )
        data.resolve("catalog/movie").mkdirs()
        // The file has 102 lines: 101 IMDb titles, tt1001 to tt1101, then one kitsu id. A page
        // from offset 0 counts 100 of them. Offset 100 leaves tt1101 and the kitsu line, so
        // rawCount is 2 but only tt1101 is listed.
        data.resolve("catalog/movie/top.jsonl").writeText(
            (1..101).joinToString("\n") { """{"id":"tt${1000 + it}","type":"movie","name":"Film $it","releaseInfo":"2019-2020"}""" } +
                "\n{\"id\":\"kitsu:5\",\"type\":\"movie\",\"name\":\"Not IMDb\"}",
        )
        val db = Room.inMemoryDatabaseBuilder(context, IptvDatabase::class.java).build()
        val scope = CoroutineScope(Dispatchers.IO)
        StandIn("stubs/addon/Addon.java", data.path).use { addon ->
            val base = addon.url.removeSuffix("/")
            // The row goes in with an empty catalogs column and enabled set to 1, so the client
            // has to fetch the manifest to learn the catalogs.
            db.openHelper.writableDatabase.execSQL(
                "INSERT INTO addons (manifestUrl, baseUrl, addonId, name, types, resources, catalogs, enabled, position, addedAtMillis) " +
                    "VALUES (?, ?, 'org.films', 'Films', 'movie', 'catalog', '', 1, 0, 0)",
                arrayOf<Any>("$base/manifest.json", base),
            )
            val client = AddonClient(db.addonDao(), OkHttpClient(), scope)
            // Polls at most 50 times at 100 ms, about five seconds, for the client's background
            // load of the addons table.
            repeat(50) { if (client.enabledAddons.isEmpty()) Thread.sleep(100) }
            assertEquals(listOf("Films"), client.enabledAddons.map { it.name })

            runBlocking {
                val manifest = client.fetchCatalog(client.enabledAddons[0].manifestUrl).getOrThrow()
                assertEquals(listOf(AddonCatalogKey("Top films", "movie", "top")), client.parseCatalogs(manifest))

                val top = AddonCatalog(1, "Films", base, "movie", "top", "Top films")
                val first = AddonCatalogFetcher(client)(top, 0)
                assertEquals(100, first.rawCount)
                // releaseInfo "2019-2020" is expected to give the year "2019", the first year of
                // the range.
                assertEquals(AddonTitle("tt1001", "Film 1", null, "2019", false), (first.titles as List<*>)[0])
                val second = AddonCatalogFetcher(client)(top, 100)
                assertEquals(listOf("tt1101"), (second.titles as List<*>).map { (it as AddonTitle).imdbId })
                assertEquals(2, second.rawCount)
            }
        }
        // Cancelling the scope stops the client's background work before the database it reads is
        // closed.
        scope.cancel()
        db.close()
        data.deleteRecursively()
    }
}
