/*
 * Refreshes a series' episode rows from its portal account, at most daily per series key. Under a
 * per-key lock it checks the last load time, fetches the seasons and expands each season's episode
 * numbers into rows. It then replaces the stored rows in one transaction and records the load
 * time.
 */
package app.sync2

import androidx.room.withTransaction
import app.catalog.StalkerPlaylist
import com.brivetor.app.data.local.entity.EpisodeEntity
import kotlinx.coroutines.sync.withLock

suspend fun syncEpisodes(
    repository: PlaylistSyncManager,
    seriesId: Long,
    seriesIdStr: String,
) {
    val account = repository.fetchPortalAccount(seriesId) ?: return
    if (account !is StalkerPlaylist) return

    val key = "$seriesId|EPISODES|$seriesIdStr"
    // The check, fetch and timestamp write share the lock, so a concurrent call for the same key
    // waits and then sees the fresh timestamp.
    repository.getLockFor(key).withLock {
        // Episodes are fetched from the portal at most once a day per key.
        val lastSync = repository.preferences.getStalkerLoadedAt(key)
        if (System.currentTimeMillis() - lastSync < 24 * 60 * 60 * 1_000L) return@withLock

        // For example, "12:345" gives "345"; without a colon, the whole string is used.
        val id = seriesIdStr.substringAfterLast(':')
        val mediaEntries = repository.stalkerPortal.getSeries(account, id)
        // An empty result leaves the stored episodes and the timestamp unchanged, so the next call
        // fetches again.
        if (mediaEntries.isEmpty()) return@withLock

        // A season with id 7 and episode numbers [1, 2] yields ids "7:1" and "7:2".
        val episodes = mediaEntries.flatMap { media ->
            media.episodeNumbers.map { epNum ->
                EpisodeEntity(
                    id = "${media.id}:$epNum",
                    showIdFk = seriesId,
                    playlistId = seriesIdStr,
                    season = media.number,
                    episodeNumber = epNum,
                    title = "Episode $epNum",
                    command = "${media.command}#ep=$epNum",
                    plot = media.description,
                    null,
                    null,
                    0.0F,
                    null,
                )
            }
        }

        repository.database.withTransaction {
            replaceEpisodes(repository, seriesId, seriesIdStr, episodes)
        }
        // The timestamp is written only after the replace finishes, so a fetch that throws is
        // retried on the next call.
        repository.preferences.setStalkerLoadedAt(key, System.currentTimeMillis())
    }
}
