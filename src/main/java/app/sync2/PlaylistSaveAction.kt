/*
 * Saves a playlist as a database row through the DAO upsert and returns the id that call gives
 * back. If the playlist's key is in the deleted-source set, the key is first removed both from the
 * stored preference and from the in-memory value, so a re-added source stops counting as deleted.
 * Each playlist kind is mapped onto the same entity columns.
 */
package app.sync2

import app.catalog.Enigma2Playlist
import app.catalog.M3uPlaylist
import app.catalog.Playlist
import app.catalog.StalkerPlaylist
import app.catalog.XtreamPlaylist
import app.guide.AppUtils2
import com.brivetor.app.data.local.entity.PlaylistEntity

class PlaylistSaveAction(private val repository: PlaylistSyncManager, private val source: Playlist, private val serverSourceId: Long?) {
    suspend fun run(): Long {
        val prefs = repository.preferences
        val key = AppUtils2.playlistKey(source)
        val deletedKeys = prefs.deletedSourceKeys
        // Only a key already marked deleted causes a preference write; otherwise the prefs are
        // left untouched.
        if (key in deletedKeys.value) {
            val remaining = deletedKeys.value - key
            val profile = prefs.profilePrefs
            // Write through the editor of whichever store owns the key, then apply both editors.
            val deviceEditor = profile.device.edit()
            // When both stores are the same object, one editor is shared, so the edit is committed
            // once.
            val secondaryEditor = if (profile.secondaryPrefs === profile.device) deviceEditor else profile.secondaryPrefs.edit()
            val keyEditor = if (profile.prefsFor("deleted_source_keys") === profile.device) deviceEditor else secondaryEditor
            keyEditor.putStringSet("deleted_source_keys", remaining)
            deviceEditor.apply()
            // The second apply is skipped when the editors are the same object.
            if (secondaryEditor !== deviceEditor) secondaryEditor.apply()
            // The in-memory set is replaced after the write, so observers see the same value as
            // the store.
            deletedKeys.value = remaining
        }
        // Each kind fills the shared columns its own way: Enigma2 packs stream port and standby
        // flag into m3uUrl (port 8001 with true gives "8001;standby=true"), and Stalker puts the
        // portal URL in serverUrl and the MAC address in username. Every branch sets
        // lastSyncedAtMillis to 0.
        val entity = when (val playlist = source) {
            is Enigma2Playlist -> PlaylistEntity(
                id = playlist.id,
                displayName = playlist.displayName,
                sourceType = "ENIGMA2",
                serverUrl = playlist.serverUrl,
                username = null,
                password = null,
                m3uUrl = "${playlist.streamPort};standby=${playlist.releaseTunerBeforePlayback}",
                lastSyncedAtMillis = 0L,
                serverSourceId = serverSourceId
            )

            is XtreamPlaylist -> PlaylistEntity(
                id = playlist.id,
                displayName = playlist.displayName,
                sourceType = "XTREAM",
                serverUrl = playlist.serverUrl,
                username = playlist.username,
                password = playlist.password,
                m3uUrl = null,
                lastSyncedAtMillis = 0L,
                serverSourceId = serverSourceId
            )

            is M3uPlaylist -> PlaylistEntity(
                id = playlist.id,
                displayName = playlist.displayName,
                sourceType = "M3U",
                serverUrl = null,
                username = null,
                password = null,
                m3uUrl = playlist.url,
                lastSyncedAtMillis = 0L,
                serverSourceId = serverSourceId
            )

            is StalkerPlaylist -> PlaylistEntity(
                id = playlist.id,
                displayName = playlist.displayName,
                sourceType = "STALKER",
                serverUrl = playlist.portalUrl,
                username = playlist.macAddress,
                password = null,
                m3uUrl = null,
                lastSyncedAtMillis = 0L,
                serverSourceId = serverSourceId
            )
        }
        // The row is linked to its source on the backend when the caller gives its id (a playlist linked to the device).
        return repository.playlistDao.upsertPlaylist(entity)
    }
}
