/*
 * Plays two devices in one process by rewriting the iptv.db Room database between steps. Pairing
 * must then merge both devices' profiles, library items and watch progress, both locally and in
 * the encrypted snapshot the server keeps under the pairing code. Device A creates the code and
 * uploads. DeviceSyncManager.unpair runs between the two devices so the same process can then pair
 * again as device B with that code. A syncOnce after a local delete must leave the item out of the
 * snapshot and record a tombstone instead. TestKeyStore.install and DeviceSyncApi.init are called
 * first, with the server URL already stored in preferences.
 */
package com.brivetor.app.patch

import android.app.Application
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.brivetor.app.data.local.IptvDatabase
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeviceSyncTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /** Writes one device's database: the shared Xtream playlist and the given rows. */
    private fun device(vararg rows: String) {
        // Deleting the file first makes every call start from an empty database, so device B does
        // not inherit device A's rows.
        app.deleteDatabase("iptv.db")
        val db = Room.databaseBuilder(app, IptvDatabase::class.java, "iptv.db").allowMainThreadQueries().build()
        val sql = db.openHelper.writableDatabase
        // Both devices hold the same playlist, id 1, which the watch progress row refers to
        // through playlistId.
        sql.execSQL("INSERT INTO playlists(id,displayName,sourceType,serverUrl,username,lastSyncedAtMillis) VALUES(1,'Home','XTREAM','http://panel','user',0)")
        rows.forEach { sql.execSQL(it) }
        db.close()
    }

    private fun column(query: String): Set<String> {
        val db = Room.databaseBuilder(app, IptvDatabase::class.java, "iptv.db").allowMainThreadQueries().build()
        // Reads the first column of each row into a set, stopping when moveToNext returns false,
        // so row order and duplicates do not affect the assertions.
        return db.openHelper.readableDatabase.query(query).use { c ->
            generateSequence { if (c.moveToNext()) c.getString(0) else null }.toSet()
        }.also { db.close() }
    }

    @Test
    fun twoDevicesMergeTheirSnapshotsThroughTheServer() {
        TestKeyStore.install()
        XstreamServicesStandIn().use { server ->
            app.getSharedPreferences("xstream_device_sync", 0).edit().putString("server_url", server.baseUrl + "/api/sync").commit()
            // init comes after the preferences write that points sync at the local server's
            // /api/sync path.
            DeviceSyncApi.init(app)
            // Device A: a profile and a saved film; it creates the code and uploads its snapshot.
            device(
                "INSERT INTO profiles(id,name,avatarKey,kind,position,createdAtMillis) VALUES(1,'Alice','a','normal',0,1000)",
                "INSERT INTO library_items VALUES('k1',1,1,'movie','m1','Film One',null,1,0,2000,0)",
            )
            // The returned code is what device B pairs with below and what the server's snapshot
            // is fetched by.
            val code = DeviceSyncManager.createAndPair(app)
            // Device B: another profile and a film half watched; it pairs with A's code.
            DeviceSyncManager.unpair(app)
            device(
                "INSERT INTO profiles(id,name,avatarKey,kind,position,createdAtMillis) VALUES(1,'Bob','b','normal',0,1500)",
                "INSERT INTO watch_progress(contentKey,profileId,playlistId,contentType,contentId,title,positionMs,durationMs,updatedAtMillis,syncedToServer) VALUES('k2',1,1,'movie','m2','Film Two',60000,120000,3000,0)",
            )
            // Pairing as B must pull A's snapshot, merge it with B's rows and upload the result,
            // which the local and remote checks below confirm.
            DeviceSyncManager.pair(app, code)

            // Both devices used profile id 1, yet both names must survive the merge.
            assertEquals(setOf("Alice", "Bob"), column("SELECT name FROM profiles"))
            assertEquals(setOf("Film One"), column("SELECT title FROM library_items"))
            assertEquals(setOf("Film Two"), column("SELECT title FROM watch_progress"))
            // The snapshot fetched by the code is decrypted by passing that same code to
            // DeviceSyncCrypto.decrypt.
            val remote = JSONObject(DeviceSyncCrypto.decrypt(code, DeviceSyncApi.fetch(code).ciphertext))
            assertEquals(2, remote.getJSONArray("profiles").length())
            assertEquals("Film One", remote.getJSONArray("libraryItems").getJSONObject(0).getString("title"))
            assertEquals("Film Two", remote.getJSONArray("watchProgress").getJSONObject(0).getString("title"))

            // A title removed on this device leaves the shared snapshot as a tombstone.
            val db = Room.databaseBuilder(app, IptvDatabase::class.java, "iptv.db").build()
            db.openHelper.writableDatabase.execSQL("DELETE FROM library_items")
            db.close()
            // After the local delete, one sync must upload a snapshot whose libraryItems array is
            // empty.
            DeviceSyncManager.syncOnce(app)
            val after = JSONObject(DeviceSyncCrypto.decrypt(code, DeviceSyncApi.fetch(code).ciphertext))
            assertEquals(0, after.getJSONArray("libraryItems").length())
            assertEquals("libraryItems", after.getJSONArray("tombstones").getJSONObject(0).getString("type"))
        }
    }
}
