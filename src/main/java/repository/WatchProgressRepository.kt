/*
 * Keeps a per-profile record of how far each item has been watched in a local Room store, and
 * syncs it with a device API. Rows are keyed by a content key: the suffix comes from
 * AppHelpers.buildWatchKey, and it gets a "p<id>|" prefix for every profile except the default
 * one; pullProgress reads that prefix back to find the profile. Local playback writes from
 * recordProgress are stored with syncedToServer false, and pushUnsynced later sends them and marks
 * them synced. Methods that take no profile id read the active profile from profiles at the moment
 * they run, and most writes first look up an existing row by identity, then by key.
 */
package repository

import android.util.Log
import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import androidx.room.util.createCancellationSignal
import androidx.room.withTransaction
import com.brivetor.app.data.local.entity.WatchProgressEntity
import com.brivetor.app.data.remote.dto.WatchProgressDeleteRequest
import com.brivetor.app.data.remote.dto.WatchProgressDto
import com.brivetor.app.data.remote.dto.WatchProgressPushRequest
import com.brivetor.app.data.remote.dto.WatchProgressResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import app.network2.DeviceApi
import app.catalog.ContentType
import app.data.query.WatchProgressDao as ProgressStore
import app.sync2.ProfileRepository
import app.sync2.RemoteSyncGateway
import query.TitleUpdateCallable
import app.data.query.WatchProgressQueryCallable
import app.sync.AppHelpers

/**
 * Ties the progress store, the device API, the pairing gateway and the profile source together;
 * appScope runs server deletes that callers do not wait for.
 */
class WatchProgressRepository(
    val database: ProgressStore,
    val api: DeviceApi,
    val devicePairingRepository: RemoteSyncGateway,
    val profiles: ProfileRepository,
    val appScope: CoroutineScope,
) {
    /**
     * Builds the stored key for the active profile. For example, profile 3 gives "p3|" followed by
     * the suffix, while the default profile 1 gives the bare suffix, which is the form
     * pullProgress maps back to profile 1.
     */
    fun buildContentKey(
        playlistId: Long,
        contentType: ContentType,
        contentId: String,
        mediaId: Int? = null,
        seasonNumber: Int? = null,
        episodeNumber: Int? = null,
        imdbId: String? = null,
    ): String {
        val profileId = profiles.activeProfileId()
        val suffix = AppHelpers.buildWatchKey(
            playlistId = playlistId,
            contentType = contentType.name,
            contentId = contentId,
            tmdbId = mediaId,
            season = seasonNumber,
            episode = episodeNumber,
            imdbId = imdbId,
        )
        return if (profileId == DEFAULT_PROFILE_ID) suffix else "p$profileId|$suffix"
    }

    init {
        profiles.currentProfileIdFlow.flatMapLatest { profileId -> database.getAllProgress(profileId) }
    }

    /**
     * flatMapLatest switches to the new profile's query each time the profile id emits and drops
     * the previous one, so the list only ever holds the active profile's rows, newest update
     * first.
     */
    val progressFlow = profiles.currentProfileIdFlow
        .flatMapLatest { profileId -> database.getAllProgress(profileId) }
        .map { list -> list.sortedByDescending { it.updatedAtMillis } }
    /**
     * Keeps rows with more than 5 s played that are either of unknown length (duration 0 or less)
     * or below 90%. For a 3,600,000 ms item the cutoff is 3,240,000 ms, so a position of 3,300,000
     * is left out and so is a position of 4,000.
     */
    val continueWatchingFlow = profiles.currentProfileIdFlow
        .flatMapLatest { profileId -> database.getAllProgress(profileId) }
        .map { list ->
            list.filter { it.positionMs > 5_000L && (it.durationMs <= 0L || it.positionMs < (it.durationMs * 0.9).toLong()) }
                .sortedByDescending { it.updatedAtMillis }
        }

    /**
     * Records a playback position given as a fraction of the duration rather than in milliseconds,
     * and only if the timestamp is newer than what is stored, unless force is set.
     */
    suspend fun saveProgress(
        playlistId: Long,
        contentType: ContentType,
        contentId: String,
        title: String,
        posterUrl: String? = null,
        seriesId: String? = null,
        seasonNumber: Int? = null,
        episodeNumber: Int? = null,
        position: Float,
        durationMs: Long,
        timestampMs: Long,
        force: Boolean = false,
        tmdbId: Int? = null,
    ) {
        // Live content is never recorded.
        if (contentType == ContentType.LIVE) return
        // The fraction must lie strictly between 0 and 0.9, so unstarted and nearly finished
        // playback is ignored.
        if (position <= 0f || position >= 0.9f) return

        // No IMDb id is passed here, so the key is built from playlist, type, content id, TMDB id
        // and episode numbers only.
        val contentKey = buildContentKey(playlistId, contentType, contentId, tmdbId, seasonNumber, episodeNumber)
        // The identity lookup (TMDB id, season, episode in the active profile) comes first, so a
        // row stored earlier under a different key for the same title is found and its fields are
        // kept.
        val existing = findEntry(tmdbId, null, seasonNumber, episodeNumber) ?: database.findByContentKey(contentKey)
        // Equal timestamps are also rejected; only a strictly newer timestamp, or force, gets past
        // this point.
        if (!force && existing != null && existing.updatedAtMillis >= timestampMs) return

        // Duration falls back from the argument to the stored duration to 100 minutes (6,000,000
        // ms). With no known duration, a fraction of 0.5 becomes 3,000,000 ms.
        val duration = durationMs.takeIf { it > 0L } ?: existing?.durationMs?.takeIf { it > 0L } ?: 100L * 60 * 1000
        val positionMs = (position.coerceIn(0f, 1f) * duration).toLong()
        // With the 100-minute fallback, a fraction of 0.0005 gives 3,000 ms and is dropped, while
        // 0.001 gives 6,000 ms and is kept.
        if (positionMs < 5_000L) return

        val profileId = profiles.activeProfileId()
        // Stored values win for playlist, content id, title, poster and series id, and audio and
        // subtitle choices are copied only from the stored row; position, duration, TMDB id,
        // episode numbers and timestamp come from this call.
        val resolved = WatchProgressEntity(
            contentKey = contentKey,
            profileId = profileId,
            playlistId = existing?.playlistId ?: playlistId,
            contentType = contentType.name,
            contentId = existing?.contentId ?: contentId,
            title = existing?.title ?: title,
            posterUrl = existing?.posterUrl ?: posterUrl,
            positionMs = positionMs,
            durationMs = duration,
            tmdbId = tmdbId,
            seriesId = existing?.seriesId ?: seriesId,
            seasonNumber = seasonNumber,
            episodeNumber = episodeNumber,
            updatedAtMillis = timestampMs,
            syncedToServer = true,
            audioLanguage = existing?.audioLanguage,
            audioLabel = existing?.audioLabel,
            subtitleLanguage = existing?.subtitleLanguage,
            subtitleLabel = existing?.subtitleLabel,
            subtitlesOff = existing?.subtitlesOff,
        )
        // The row is passed through AppHelpers.mergeWatchProgress with the stored one, and
        // whatever that returns is what gets upserted.
        database.upsert(AppHelpers.mergeWatchProgress(resolved, existing))
    }

    /**
     * Resolve a profile id from a profile name. Case-insensitive trim match.
     * Null/blank names map to the default profile; unknown names give null.
     * A failed read of the profiles is treated as "no profiles resolvable".
     */
    suspend fun findProfileIdByName(name: String?): Long? {
        val needle = name
            ?.trim()
            ?.takeIf { it.isNotEmpty() }
            ?.lowercase()
            ?: return DEFAULT_PROFILE_ID

        // This local name shadows the profiles property, which is why the next line has to go
        // through this.profiles.
        val profiles = try {
            this.profiles.profileDao.getAllProfiles()
        } catch (t: Throwable) {
            emptyList()
        }
        // When several profiles match ignoring case and outer spaces, the first one in the
        // returned list wins.
        return profiles
            .firstOrNull { it.name.trim().lowercase() == needle }
            ?.id
    }

    /**
     * Point the "Continue Watching" head of a show at its next episode.
     *
     * Nothing is written when the next episode is already finished (90% or
     * more), or when its own entry or the most recent episode of the same
     * series is at least as new as [timestampMs].
     *
     * The head takes playlist, content id, title, poster and series id from the
     * next episode's existing entry when there is one. Its duration is the
     * largest of [durationMs], that entry's duration and 45 minutes.
     *
     * Returns true when the head was written, false otherwise.
     */
    suspend fun queueNextEpisode(
        playlistId: Long,
        contentId: String,
        title: String,
        posterUrl: String?,
        seriesId: String?,
        nextSeason: Int,
        nextEpisode: Int,
        durationMs: Long,
        timestampMs: Long,
        tmdbId: Int? = null,
    ): Boolean {
        // The key combines the caller's playlist and content id with the next season and episode
        // numbers.
        val nextKey = buildContentKey(playlistId, ContentType.EPISODE, contentId, tmdbId, nextSeason, nextEpisode)
        // Next episode's own existing entry.
        val nextEntry = findEntry(tmdbId, null, nextSeason, nextEpisode) ?: database.findByContentKey(nextKey)
        // A finished check needs a known duration, so an entry with duration 0 never counts as
        // done. With 2,700,000 ms the cutoff is 2,430,000, so a position of 2,500,000 returns
        // false.
        if (nextEntry != null && nextEntry.durationMs > 0 && nextEntry.positionMs >= nextEntry.durationMs * 0.9) {
            // The queued next episode is already complete.
            return false
        }
        val nextEntryUpdatedAt = nextEntry?.updatedAtMillis ?: 0L

        // Floor duration for the head.
        val seedFloor = 45L * 60 * 1000
        // Reads at most the 80 newest episode rows of the active profile that have more than 5 s
        // played; sibling episodes outside those 80 are not considered.
        val recentQuery = RoomSQLiteQuery.acquire(
            "SELECT * FROM watch_progress WHERE profileId = ? AND positionMs > 5000 AND seasonNumber IS NOT NULL AND episodeNumber IS NOT NULL ORDER BY updatedAtMillis DESC LIMIT 80",
            1,
        )
        recentQuery.bindLong(1, profiles.activeProfileId())
        @Suppress("UNCHECKED_CAST")
        val recentEpisodes = CoroutinesRoom.execute(
            database.db,
            false,
            createCancellationSignal(),
            WatchProgressQueryCallable(database, recentQuery, 11),
        ) as List<WatchProgressEntity>
        // Series ids are compared with ==, so a null seriesId matches rows whose series id is also
        // null.
        val newestSibling = recentEpisodes
            .filter { it.seriesId == seriesId }
            .maxOfOrNull { it.updatedAtMillis } ?: 0L
        val currentHeadUpdatedAt = maxOf(nextEntryUpdatedAt, newestSibling)
        // Example: if a sibling episode was updated at 1,000 and timestampMs is 900, nothing is
        // written.
        if (currentHeadUpdatedAt >= timestampMs) return false
        // With durationMs 0 and no existing entry the head gets the 45-minute floor of 2,700,000
        // ms, and a 50-minute argument of 3,000,000 ms wins over it.
        val inheritedDuration = maxOf(durationMs, nextEntry?.durationMs ?: 0L, seedFloor)
        val profileId = profiles.activeProfileId()
        val head = WatchProgressEntity(
            contentKey = nextKey,
            profileId = profileId,
            playlistId = nextEntry?.playlistId ?: playlistId,
            contentType = ContentType.EPISODE.name,
            contentId = nextEntry?.contentId ?: contentId,
            title = nextEntry?.title ?: title,
            posterUrl = nextEntry?.posterUrl ?: posterUrl, // next episode's own art; else keep current
            positionMs = 0L,
            durationMs = inheritedDuration,
            tmdbId = tmdbId,
            seriesId = nextEntry?.seriesId ?: seriesId,
            seasonNumber = nextSeason,
            episodeNumber = nextEpisode,
            updatedAtMillis = timestampMs,
            syncedToServer = true,
        )
        database.upsert(AppHelpers.mergeWatchProgress(head, nextEntry))
        return true
    }

    /**
     * Stores a position for an explicit profile, as sync code might, and returns whether a row was
     * written; positions are in milliseconds and there is no 90% upper cut here.
     */
    suspend fun saveProgressById(
        profileId: Long,
        playlistId: Long,
        contentType: String,
        contentId: String,
        title: String,
        posterUrl: String?,
        seriesId: String?,
        seasonNumber: Int?,
        episodeNumber: Int?,
        positionMs: Long,
        durationMs: Long,
        updatedAtMillis: Long,
        tmdbId: Int? = null,
        imdbId: String? = null,
        audioLanguage: String? = null,
        audioLabel: String? = null,
        subtitleLanguage: String? = null,
        subtitleLabel: String? = null,
        subtitlesOff: Boolean? = null,
    ): Boolean {
        val normalizedImdb = AppHelpers.normalizeImdbId(imdbId)
        // Same key format as buildContentKey but for the given profile; the key gets the raw IMDb
        // id, while the lookup below uses the normalized one.
        val contentKey = AppHelpers.buildWatchKey(
            playlistId = playlistId,
            contentType = contentType,
            contentId = contentId,
            tmdbId = tmdbId,
            season = seasonNumber,
            episode = episodeNumber,
            imdbId = imdbId,
        ).let { suffix -> if (profileId != DEFAULT_PROFILE_ID) "p$profileId|$suffix" else suffix }
        // The identity lookup uses the given profile, not the active one, before falling back to
        // the key.
        val existing = database.findLatestProgress(
            profileId,
            tmdbId,
            normalizedImdb,
            seasonNumber,
            episodeNumber,
        ) ?: database.findByContentKey(contentKey)
        // The staleness check runs before the 5 s check; both return false without writing.
        if (existing != null && existing.updatedAtMillis >= updatedAtMillis) return false
        if (positionMs < 5_000L) return false

        // Precedence differs from saveProgress: an incoming poster and incoming track choices win
        // over the stored ones, and duration is taken from the argument if positive, else the
        // stored value, else 0.
        database.upsert(
            AppHelpers.mergeWatchProgress(
                WatchProgressEntity(
                    contentKey = contentKey,
                    profileId = profileId,
                    playlistId = existing?.playlistId ?: playlistId,
                    contentType = contentType,
                    contentId = existing?.contentId ?: contentId,
                    title = (existing?.title ?: title),
                    posterUrl = (posterUrl ?: existing?.posterUrl),
                    positionMs = positionMs,
                    durationMs = if (durationMs > 0L) durationMs else (existing?.durationMs ?: 0L),
                    tmdbId = tmdbId,
                    imdbId = normalizedImdb ?: existing?.imdbId ?: AppHelpers.resolveImdbId(contentKey, contentId),
                    audioLanguage = audioLanguage ?: existing?.audioLanguage,
                    audioLabel = audioLabel ?: existing?.audioLabel,
                    subtitleLanguage = subtitleLanguage ?: existing?.subtitleLanguage,
                    subtitleLabel = subtitleLabel ?: existing?.subtitleLabel,
                    subtitlesOff = subtitlesOff ?: existing?.subtitlesOff,
                    seriesId = existing?.seriesId ?: seriesId,
                    seasonNumber = seasonNumber,
                    episodeNumber = episodeNumber,
                    updatedAtMillis = updatedAtMillis,
                    syncedToServer = true,
                ),
                existing,
            ),
        )
        return true
    }

    /**
     * Rows without a season number and with more than 5 s played, newest 40 first; finished rows
     * are not excluded.
     */
    suspend fun getRecentMovies(): List<WatchProgressEntity> {
        val profileId = profiles.activeProfileId()
        val query = RoomSQLiteQuery.acquire(
            "SELECT * FROM watch_progress WHERE profileId = ? AND seasonNumber IS NULL AND positionMs > 5000 ORDER BY updatedAtMillis DESC LIMIT 40",
            1,
        )
        query.bindLong(1, profileId)
        @Suppress("UNCHECKED_CAST")
        return CoroutinesRoom.execute(
            database.db,
            false,
            createCancellationSignal(),
            WatchProgressQueryCallable(database, query, 5),
        ) as List<WatchProgressEntity>
    }

    /**
     * Writes the current playback state directly, with no timestamp guard and no merge, stamped
     * with the device clock and marked unsynced so that pushUnsynced will send it.
     */
    suspend fun recordProgress(
        playlistId: Long,
        contentType: ContentType,
        contentId: String,
        title: String,
        posterUrl: String? = null,
        positionMs: Long,
        durationMs: Long = 0L,
        seriesId: String? = null,
        seasonNumber: Int? = null,
        episodeNumber: Int? = null,
        tmdbId: Int? = null,
        imdbId: String? = null,
        audioLanguage: String? = null,
        audioLabel: String? = null,
        subtitleLanguage: String? = null,
        subtitleLabel: String? = null,
        subtitlesOff: Boolean? = null,
    ) {
        if (contentType == ContentType.LIVE) return
        if (positionMs < 5_000L) return
        val normalizedProvidedImdb: String? = AppHelpers.normalizeImdbId(imdbId)
        // Without a usable IMDb argument, AppHelpers.resolveImdbId is tried with an empty key and
        // the content id alone.
        val normalizedImdb: String? = normalizedProvidedImdb ?: AppHelpers.resolveImdbId("", contentId)
        // Unlike saveProgress, the key here includes the normalized IMDb id.
        val contentKey = buildContentKey(playlistId, contentType, contentId, tmdbId, seasonNumber, episodeNumber, normalizedImdb)
        val existing = findEntry(tmdbId, normalizedImdb, seasonNumber, episodeNumber) ?: database.findByContentKey(contentKey)
        // Duration stays 0 when neither the argument nor a stored row gives a positive or stored
        // value.
        val resolvedDuration = durationMs.takeIf { it > 0L } ?: existing?.durationMs ?: 0L
        val profileId = profiles.activeProfileId()
        // The caller's playlist, content id, title, poster and series id replace stored values
        // even when they are null.
        database.upsert(
            WatchProgressEntity(
                contentKey = contentKey,
                profileId = profileId,
                playlistId = playlistId,
                contentType = contentType.name,
                contentId = contentId,
                title = title,
                posterUrl = posterUrl,
                positionMs = positionMs,
                durationMs = resolvedDuration,
                tmdbId = tmdbId,
                imdbId = normalizedImdb ?: existing?.imdbId,
                audioLanguage = audioLanguage ?: existing?.audioLanguage,
                audioLabel = audioLabel ?: existing?.audioLabel,
                subtitleLanguage = if (subtitlesOff == true) null else subtitleLanguage ?: existing?.subtitleLanguage,
                subtitleLabel = if (subtitlesOff == true) null else subtitleLabel ?: existing?.subtitleLabel,
                subtitlesOff = subtitlesOff ?: existing?.subtitlesOff,
                seriesId = seriesId,
                seasonNumber = seasonNumber,
                episodeNumber = episodeNumber,
                updatedAtMillis = System.currentTimeMillis(),
                syncedToServer = false,
            ),
        )
    }

    /**
     * Looks up the newest row of the active profile by identity; the IMDb id is normalized first
     * and null parts are handed to the DAO unchanged.
     */
    suspend fun findEntry(
        tmdbId: Int? = null,
        imdbId: String? = null,
        season: Int? = null,
        episode: Int? = null,
    ): WatchProgressEntity? {
        val profileId = profiles.activeProfileId()
        return database.findLatestProgress(profileId, tmdbId, AppHelpers.normalizeImdbId(imdbId), season, episode)
    }

    suspend fun getWatchedContentIds(seriesId: String): Set<String> {
        val profileId = profiles.activeProfileId()
        // A row counts as watched only with a known duration and at least 90% played. For example,
        // 900,000 of 1,000,000 ms qualifies and 899,999 does not.
        val query = RoomSQLiteQuery.acquire(
            "SELECT contentId FROM watch_progress WHERE profileId = ? AND seriesId = ? AND durationMs > 0 AND positionMs >= durationMs * 0.9",
            2,
        )
        query.bindLong(1, profileId)
        query.bindString(2, seriesId)
        @Suppress("UNCHECKED_CAST")
        val contentIds = CoroutinesRoom.execute(
            database.db,
            false,
            createCancellationSignal(),
            WatchProgressQueryCallable(database, query, 9),
        ) as List<String>
        // Turning the result into a set collapses duplicate content ids from several rows.
        return contentIds.toSet()
    }

    /** The current profile's episode rows, newest first. */
    suspend fun recentEpisodeProgress(): List<WatchProgressEntity> {
        val profileId = profiles.activeProfileId()
        // Unlike the query in queueNextEpisode, there is no row limit and no minimum position
        // here.
        val query = RoomSQLiteQuery.acquire(
            "SELECT * FROM watch_progress WHERE profileId = ? AND seasonNumber IS NOT NULL AND episodeNumber IS NOT NULL ORDER BY updatedAtMillis DESC",
            1,
        )
        query.bindLong(1, profileId)
        @Suppress("UNCHECKED_CAST")
        return CoroutinesRoom.execute(
            database.db,
            false,
            createCancellationSignal(),
            WatchProgressQueryCallable(database, query, 10),
        ) as List<WatchProgressEntity>
    }

    suspend fun getWatchedEpisodes(): List<WatchProgressEntity> {
        val profileId = profiles.activeProfileId()
        // Finished episode rows of the active profile across all series, using the same 90% rule
        // as getWatchedContentIds.
        val query = RoomSQLiteQuery.acquire(
            "SELECT * FROM watch_progress WHERE profileId = ? AND seasonNumber IS NOT NULL AND episodeNumber IS NOT NULL AND durationMs > 0 AND positionMs >= durationMs * 0.9",
            1,
        )
        query.bindLong(1, profileId)
        @Suppress("UNCHECKED_CAST")
        return CoroutinesRoom.execute(
            database.db,
            false,
            createCancellationSignal(),
            WatchProgressQueryCallable(database, query, 10),
        ) as List<WatchProgressEntity>
    }

    suspend fun pushUnsynced() {
        // There is no profile filter, so unsynced rows of every profile go out in one request.
        val query = RoomSQLiteQuery.acquire("SELECT * FROM watch_progress WHERE syncedToServer = 0", 0)
        @Suppress("UNCHECKED_CAST")
        val unsynced = CoroutinesRoom.execute(
            database.db,
            false,
            createCancellationSignal(),
            WatchProgressQueryCallable(database, query, 12),
        ) as List<WatchProgressEntity>
        if (unsynced.isEmpty()) return

        val deviceId = devicePairingRepository.deviceId()
        // Names are looked up by profile id; default-profile rows get a null profileName because
        // getProfileNames leaves that profile out.
        val profileNames = getProfileNames()
        val entries = unsynced.map { entity ->
            WatchProgressDto(
                contentKey = entity.contentKey,
                playlistId = entity.playlistId,
                contentType = entity.contentType,
                contentId = entity.contentId,
                title = entity.title,
                posterUrl = entity.posterUrl,
                positionMs = entity.positionMs,
                durationMs = entity.durationMs,
                tmdbId = entity.tmdbId,
                imdbId = entity.imdbId ?: AppHelpers.resolveImdbId(entity.contentKey, entity.contentId),
                audioLanguage = entity.audioLanguage,
                audioLabel = entity.audioLabel,
                subtitleLanguage = entity.subtitleLanguage,
                subtitleLabel = entity.subtitleLabel,
                subtitlesOff = entity.subtitlesOff,
                seriesId = entity.seriesId,
                seasonNumber = entity.seasonNumber,
                episodeNumber = entity.episodeNumber,
                updatedAtMillis = entity.updatedAtMillis,
                profileName = profileNames[entity.profileId],
            )
        }

        // The device id is sent as the token. A response that is not ok leaves every row unsynced,
        // and an exception from the call reaches the caller with nothing marked.
        val response = api.pushProgress(WatchProgressPushRequest(token = deviceId, entries = entries))
        if (response.ok) {
            // Only rows still holding the pushed timestamp are marked, so newer local writes stay
            // unsynced for the next push.
            database.db.withTransaction {
                // Reading and marking happen inside one transaction so the comparison and the mark
                // go together. For example, a row pushed at 1,000 but now at 1,200 stays unsynced.
                val pushedKeys = unsynced
                    .filter { database.findByContentKey(it.contentKey)?.updatedAtMillis == it.updatedAtMillis }
                    .map { it.contentKey }
                database.markSynced(pushedKeys)
            }
        }
    }

    /**
     * Runs [requeueUnsynced] once for each distinct key in [contentKeys].
     */
    suspend fun requeueAllUnsynced(contentKeys: List<String>) {
        // Duplicate keys are removed first, so each key is deleted and sent only once.
        contentKeys.distinct().forEach { requeueUnsynced(it) }
    }

    /**
     * Removes the local row for [contentKey], then continues in the
     * background on [appScope].
     */
    suspend fun requeueUnsynced(contentKey: String) {
        // The local row is gone before the server request is sent. The caller does not wait for
        // that request, so its outcome does not reach the caller.
        database.delete(contentKey)
        appScope.launch {
            // The device id is read inside the launched coroutine, at the moment the request is
            // sent.
            api.deleteProgress(WatchProgressDeleteRequest(devicePairingRepository.deviceId(), contentKey))
        }
    }

    /**
     * Removes every unfinished row (position above 0 and below 90% of a known
     * duration, or with no duration) and every episode row of the current
     * profile. The removed keys are then handed on in the background together
     * with the device id.
     */
    suspend fun clearStaleEntries() {
        // Duration 0 counts as unfinished. With 1,000,000 ms, positions 1 through 899,999 qualify,
        // and a position of 0 does not.
        val unfinishedQuery = RoomSQLiteQuery.acquire(
            "SELECT contentKey FROM watch_progress WHERE profileId = ? AND positionMs > 0 AND (durationMs = 0 OR positionMs < durationMs * 0.90)",
            1,
        )
        unfinishedQuery.bindLong(1, profiles.activeProfileId())
        @Suppress("UNCHECKED_CAST")
        val unfinishedKeys = CoroutinesRoom.execute(
            database.db,
            false,
            createCancellationSignal(),
            WatchProgressQueryCallable(database, unfinishedQuery, 13),
        ) as List<String>
        // Every row of the active profile with a season number, finished or not, is selected here.
        val episodeQuery = RoomSQLiteQuery.acquire(
            "SELECT contentKey FROM watch_progress WHERE profileId = ? AND seasonNumber IS NOT NULL",
            1,
        )
        episodeQuery.bindLong(1, profiles.activeProfileId())
        @Suppress("UNCHECKED_CAST")
        val episodeKeys = CoroutinesRoom.execute(
            database.db,
            false,
            createCancellationSignal(),
            WatchProgressQueryCallable(database, episodeQuery, 14),
        ) as List<String>
        // distinct keeps an unfinished episode, which both queries return, from being deleted and
        // sent twice; rows of other profiles are not touched.
        val contentKeys = (unfinishedKeys + episodeKeys).distinct()

        for (contentKey in contentKeys) {
            database.delete(contentKey)
        }

        // Unlike requeueUnsynced, the device id is read once before launching, and the deletes are
        // sent one after another in a single coroutine.
        val deviceId = devicePairingRepository.deviceId()
        appScope.launch {
            contentKeys.forEach { api.deleteProgress(WatchProgressDeleteRequest(deviceId, it)) }
        }
    }

    /**
     * Writes TMDB id, IMDb id, title and series id to the stored rows of the
     * given content keys. A blank or missing [title] keeps the row's title;
     * episodes get a " · S<season> E<episode>" suffix. Keys without a row are
     * skipped.
     */
    suspend fun refreshContinueTitles(
        contentKeys: ArrayList<String>,
        tmdbId: Int? = null,
        imdbId: String? = null,
        title: String? = null,
        seriesId: String? = null,
    ) {
        // Duplicate keys are handled once each.
        for (contentKey in contentKeys.distinct()) {
            val entity = database.findByContentKey(contentKey) ?: continue
            // For example, "Show" on a row with season 2 and episode 5 becomes "Show · S2 E5";
            // rows without both numbers keep the plain title.
            val resolvedTitle = title?.takeIf { !it.isBlank() }?.let { raw ->
                if (entity.seasonNumber != null && entity.episodeNumber != null) {
                    "$raw \u00b7 S${entity.seasonNumber} E${entity.episodeNumber}"
                } else {
                    raw
                }
            } ?: entity.title

            // Each key runs its own write call, so a failure partway through leaves the earlier
            // keys already updated.
            CoroutinesRoom.execute(
                database.db,
                true,
                TitleUpdateCallable(
                    database,
                    tmdbId,
                    AppHelpers.normalizeImdbId(imdbId),
                    resolvedTitle,
                    seriesId,
                    contentKey,
                ),
            )
        }
    }

    /**
     * A failed read gives an empty map. The default profile is left out, and if two profiles share
     * an id, associate keeps the later name.
     */
    suspend fun getProfileNames(): Map<Long, String> =
        runCatching { profiles.profileDao.getAllProfiles() }
            .getOrNull()
            .orEmpty()
            .asSequence()
            .filter { it.id != DEFAULT_PROFILE_ID }
            .associate { it.id to it.name }

    /**
     * Pull the latest watch progress from the server. Each entry is stored
     * unless a local row for the same item is equal-or-newer. Returns the
     * shared entries of the response, or an empty list when the request
     * fails or the response is not ok.
     */
    suspend fun pullProgress(): List<WatchProgressDto> {
        val sessionToken: String = devicePairingRepository.deviceId()
        // A failed request is treated as no response.
        val response: WatchProgressResponse? = runCatching {
            api.getProgress(sessionToken)
        }.getOrNull()
        // A null response from a thrown request and an ok flag of false both end the pull with
        // nothing stored.
        if (response == null || !response.ok) return emptyList()

        // Each remote entry becomes either null (skipped) or a merged row. For the key "p7|x" the
        // profile is 7; for "p|x" the id part is empty and does not parse, and a key not starting
        // with "p" also gives the default profile.
        val records = response.entries.map { remote ->
            // Restore the numeric profile from the "p<id>|..." key. A record
            // without it belongs to the default profile.
            val targetProfileId = remote.contentKey
                .takeIf { it.startsWith("p") && '|' in it }
                ?.substring(1)
                ?.substringBefore('|')
                ?.toLongOrNull()
                ?: DEFAULT_PROFILE_ID

            // Pulled rows are marked synced so pushUnsynced does not send them back.
            val remoteEntity = WatchProgressEntity(
                contentKey = remote.contentKey,
                profileId = targetProfileId,
                playlistId = remote.playlistId,
                contentType = remote.contentType,
                contentId = remote.contentId,
                title = remote.title,
                posterUrl = remote.posterUrl,
                positionMs = remote.positionMs,
                durationMs = remote.durationMs,
                tmdbId = remote.tmdbId,
                imdbId = remote.imdbId ?: AppHelpers.resolveImdbId(remote.contentKey, remote.contentId),
                audioLanguage = remote.audioLanguage,
                audioLabel = remote.audioLabel,
                subtitleLanguage = remote.subtitleLanguage,
                subtitleLabel = remote.subtitleLabel,
                subtitlesOff = remote.subtitlesOff,
                seriesId = remote.seriesId,
                seasonNumber = remote.seasonNumber,
                episodeNumber = remote.episodeNumber,
                updatedAtMillis = remote.updatedAtMillis,
                syncedToServer = true,
            )
            // Skip if local already has a record for this identity tuple
            // with equal-or-newer updatedAt.
            val existing = database.findLatestProgress(
                remoteEntity.profileId,
                remoteEntity.tmdbId,
                remoteEntity.imdbId,
                remoteEntity.seasonNumber,
                remoteEntity.episodeNumber,
            ) ?: database.findByContentKey(remote.contentKey)
            // Equal timestamps keep the local row, the same tie rule the local writers use.
            if (existing != null && existing.updatedAtMillis >= remote.updatedAtMillis) {
                return@map null
            }
            AppHelpers.mergeWatchProgress(remoteEntity, existing)
        }.filterNotNull()

        // All accepted rows are written in one upsertAll call.
        if (records.isNotEmpty()) {
            database.upsertAll(records)
        }

        // `response.sync` may be missing; the flags are then logged as null.
        val devices = response.sync?.devices
        val profiles = response.sync?.profiles
        Log.i(
            "ProgressSync",
            buildString {
                // "own" counts every entry received, including ones skipped as stale, while
                // "restored" counts only those written.
                append("pulled: own=").append(response.entries.size)
                append(" restored=").append(records.size)
                append(" shared=").append(response.shared.size)
                append(" devices=").append(devices)
                append(" profiles=").append(profiles)
            },
        )
        // Shared entries are returned to the caller without being stored here.
        return response.shared
    }

    companion object {
        /**
         * Rows of this profile carry unprefixed content keys, and the profile is left out of the
         * names sent on push.
         */
        private const val DEFAULT_PROFILE_ID = 1L
    }
}
