/*
 * Refreshes one season key of a Stalker show into the database at most once per 24 hours. load
 * works under a per-key mutex from ChannelRepository. It checks a stored load time, fetches
 * albums, and turns each episode number into a row. It replaces the stored rows in a transaction,
 * then records the time.
 */
package app.catalog

import androidx.room.withTransaction

import app.prefs.AppPreferences
import app.source.StalkerShow

import com.brivetor.app.data.local.entity.EpisodeEntity

/**
 * Loads a show's episodes for one season key from Stalker into the database.
 *
 * The load time is stored in preferences so the next 24 hours are served locally.
 */
internal class EpisodeCacheLoader(
    private val store: ChannelRepository,
    private val showId: Long,
    private val seasonKey: String,
) {
    @Suppress("NestedBlockDepth")
    suspend fun load() {
        // Shows that are not StalkerShow return without loading.
        val show = store.getShow(showId) as? StalkerShow ?: return
        val cacheKey = "$showId|EPISODES|$seasonKey"
        // Concurrent loads of one key wait here; a waiter that runs after a successful load sees
        // the fresh timestamp and returns.
        val cacheStatus = ChannelRepository.mutexFor(store, cacheKey)
        cacheStatus.lock()
        try {
            // Skip when loaded within the last 24 hours.
            if (System.currentTimeMillis() -
                AppPreferences.getLong("stalker_loaded_$cacheKey", 0L, store.preferences.storage) < 86_400_000L
            ) return

            // A key such as "12:3" yields "3"; a key with no colon is used whole.
            val seasonAlbum = seasonKey.substringAfter(':', seasonKey)
            val albums = store.stalkerClient.loadSeasons(show, seasonAlbum)
            // No timestamp is written here, so the next call retries.
            if (albums.isEmpty()) return

            // Album seasonId 7 with episodes [1, 2] gives seasonIds "7:1" and "7:2", and cmd gains
            // #ep=1 or #ep=2.
            val episodes = albums.flatMap { album ->
                album.episodeNumbers.map { num ->
                    EpisodeEntity(
                        seasonId = "${album.seasonId}:$num",
                        showId = showId,
                        category = seasonKey,
                        season = album.number,
                        number = num,
                        title = "Episode $num",
                        cmd = album.cmd + "#ep=$num",
                        plot = album.plot,
                        null,
                        null,
                        0.0f,
                        null,
                    )
                }
            }

            store.database.withTransaction {
                store.replaceStalkerEpisodes(showId, seasonKey, episodes)
            }

            val preferences = store.preferences
            val now = System.currentTimeMillis()
            val storage = preferences.storage
            val primary = storage.primary
            val editor = primary.edit()
            val secondary = storage.secondary
            // When both stores are the same object, one editor is shared so it is applied once.
            val secondaryEditor = if (secondary === primary) editor else secondary.edit()
            val loadedKey = "stalker_loaded_$cacheKey"
            (if (storage.preferencesFor(loadedKey) === primary) editor else secondaryEditor)
                .putLong(loadedKey, now)
            editor.apply()
            if (secondaryEditor !== editor) {
                secondaryEditor.apply()
            }
        } finally {
            // Runs in finally, so early returns and exceptions still free the lock.
            cacheStatus.unlock()
        }
    }
}
