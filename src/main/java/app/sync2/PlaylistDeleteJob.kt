/*
 * Deletes a playlist source by removing its stored key, optionally deleting it on the server,
 * cancelling its portal load, then purging its local rows and preference markers. The row is read
 * up front so the later steps can use its key and server source id.
 */
package app.sync2

import androidx.room.CoroutinesRoom
import app.data.query.IdUpdateTask
import app.guide.AppUtils2
import com.brivetor.app.data.local.entity.PlaylistEntity
import com.brivetor.app.data.remote.dto.DeviceSourceDeleteRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelAndJoin

private class PlaylistDeleteJob(
    private val scope: CoroutineScope,
    private val repository: ChannelRepository,
    private val playlistId: Long,
    private val deleteRemote: Boolean,
) {

    private suspend fun run() {
        val row: PlaylistEntity? = repository.channelDao.getPlaylistById(playlistId)
        // Null when no row exists; the key removal and remote delete are then skipped, but the
        // local purge still runs.
        val serverSourceId = row?.serverSourceId
        // Best effort: drop the stored key for this source.
        runCatching {
            val playlist = row?.toPlaylist() ?: return@runCatching
            repository.preferences.deleteSourceKey(AppUtils2.playlistKey(playlist))
        }
        // Also delete the source on the server when requested.
        if (deleteRemote && serverSourceId != null) {
            // Errors from the server call are swallowed, so the local purge goes ahead even when
            // it fails.
            runCatching {
                repository.deviceSyncApi.deleteSource(
                    DeviceSourceDeleteRequest(repository.deviceIdProvider.deviceId(), serverSourceId),
                )
            }
        }

        // Cancel any running portal load for this playlist and wait for it to finish before purging.
        repository.portalJobs.remove(playlistId)?.cancelAndJoin()

        // Purge this source's local data.
        repository.preferences.removeExtraPlaylist(playlistId)
        // The true argument runs each IdUpdateTask inside a Room transaction on that DAO's
        // database.
        CoroutinesRoom.execute(repository.channelDao.database, true, IdUpdateTask(repository.channelDao, playlistId, 3))
        repository.channelQueryDao.deleteChannels(playlistId)
        CoroutinesRoom.execute(repository.groupState.database, true, IdUpdateTask(repository.groupState, playlistId, 2))
        CoroutinesRoom.execute(repository.requestBuilder.database, true, IdUpdateTask(repository.requestBuilder, playlistId, 5))

        // Drop this source's stalker "already loaded" markers.
        repository.preferences.profilePrefs.let { sp ->
            val dev = sp.devicePrefs
            val devEd = dev.edit()
            // When secondaryPrefs is the same object as devicePrefs, one editor serves both so the
            // same edit is not applied twice.
            val secondaryEd = if (sp.secondaryPrefs !== dev) sp.secondaryPrefs.edit() else devEd
            // For playlistId 7 this matches keys like "stalker_loaded_7|…", and the trailing bar
            // keeps playlist 70's keys out.
            val prefix = "stalker_loaded_${playlistId}|"
            // prefsFor picks which editor removes each matching key.
            for (k in sp.all.keys) {
                if (!k.startsWith(prefix)) continue
                (if (sp.prefsFor(k) !== dev) secondaryEd else devEd).remove(k)
            }
            devEd.apply()
            // The identity check skips a second apply when one editor was shared.
            if (secondaryEd !== devEd) secondaryEd.apply()
        }
    }
}
