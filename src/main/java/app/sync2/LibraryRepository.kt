package app.sync2

import app.data.query.LibraryDao
import app.catalog.Series
import app.network2.DeviceApi
import com.brivetor.app.data.local.entity.LibraryItemEntity
import com.brivetor.app.data.remote.dto.LibraryItemDto
import com.brivetor.app.data.remote.dto.LibraryPushRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Handles cross-device library sync (favorites + watch progress).
 *
 * Uses updatedAtMillis for last-write-wins conflict resolution.
 */
class LibraryRepository(
    private val libraryDao: LibraryDao,
    private val api: DeviceApi,
    private val devicePairingRepository: RemoteSyncGateway,
    private val profiles: ProfileRepository,
    private val appScope: CoroutineScope
) {
    val libraryState = profiles.currentProfileIdFlow
        .flatMapLatest { profileId -> libraryDao.observeLibrary(profileId) }

    // ── Observe ───────────────────────────────────────────────────────────────

    fun observeLibrary() = profiles.currentProfileIdFlow
        .flatMapLatest { profileId -> libraryDao.observeLibrary(profileId) }

    /** The "playlistId|channelId" keys of the current profile's favourite channels of the playlist, again on every change. */
    fun favouriteKeys(playlistId: Long): Flow<Set<String>> = profiles.currentProfileIdFlow
        .flatMapLatest { profileId -> libraryDao.getFavoriteChannelKeys(profileId) }
        .map { keys -> keys.filter { it.substringBefore('|') == playlistId.toString() }.toSet() }

    /**
     * Expects the full key from buildContentKey, including any profile prefix.
     */
    fun observeItem(contentKey: String) = libraryDao.observeItem(contentKey)

    /** Favorite and watched flags of one series of the current profile. */
    fun observeSeries(playlistId: Long, seriesId: String): Flow<LibraryState> =
        observeItem(buildContentKey(playlistId, ItemType.SERIES, seriesId))
            .map { LibraryState(it?.isFavorite == true, it?.isWatched == true) }

    /** Adds the series to the library, or takes it out when it is there. */
    suspend fun toggle(series: Series) =
        upsertItem(series.playlistId, ItemType.SERIES, series.id, series.name, series.posterUrl, setFavorite = true)

    /** Returns "playlistId|contentId" of every favorited channel of the current profile, or an empty list on failure. */
    suspend fun getFavoriteChannelKeys(): List<String> {
        // Any failure, including a flow that ends without emitting, yields an empty list.
        return runCatching {
            libraryDao.getFavoriteChannelKeys(profiles.getCurrentProfileId()).first()
        }.getOrDefault(emptyList())
    }

    // ── Toggle favorite ───────────────────────────────────────────────────────

    suspend fun toggleFavorite(
        playlistId: Long,
        contentId: String,
        title: String,
        posterUrl: String?
    ) {
        // setFavorite = true flips the stored flag, so repeated calls alternate between favorite
        // and not.
        upsertItem(
            playlistId = playlistId,
            contentType = ItemType.CHANNEL,
            contentId = contentId,
            title = title,
            posterUrl = posterUrl,
            setFavorite = true
        )
    }

    suspend fun addFavorite(
        playlistId: Long,
        contentType: ItemType,
        contentId: String,
        title: String,
        posterUrl: String?
    ) {
        val key = buildContentKey(playlistId, contentType, contentId)
        val existing = libraryDao.findByContentKey(key)
        // An existing favorite is left untouched, with no timestamp bump and no push.
        if (existing?.isFavorite == true) return  // already a favorite
        libraryDao.upsertItem(LibraryItemEntity(
            contentKey = key, profileId = profiles.getCurrentProfileId(),
            playlistId = playlistId, contentType = contentType.name,
            contentId = contentId, title = title, posterUrl = posterUrl ?: existing?.posterUrl,
            isFavorite = true, isWatched = existing?.isWatched ?: false,
            updatedAtMillis = System.currentTimeMillis(), syncedToServer = false
        ))
        appScope.launch { safeRun() }
    }

    /** Clears the favorite flag and removes the item entirely if it has no watch history. */
    suspend fun clearIfUnwatched(contentKey: String) {
        val item = libraryDao.findByContentKey(contentKey) ?: return
        libraryDao.upsertItem(item.copy(isFavorite = false, updatedAtMillis = System.currentTimeMillis(), syncedToServer = false))
        // The favorite flag is cleared first, and the row is kept if it is watched; an unwatched
        // row goes once the change has been pushed.
        appScope.launch {
            safeRun()
            if (!item.isWatched) deleteIfPushedAndEmpty(contentKey)
        }
    }

    /** Deletes the row of [key] when it is neither favorite nor watched and that state has reached the server. */
    private suspend fun deleteIfPushedAndEmpty(key: String) {
        val current = libraryDao.findByContentKey(key)
        if (current != null && current.syncedToServer && !current.isFavorite && !current.isWatched) {
            libraryDao.deleteItem(key)
        }
    }

    /** Toggles a channel's favorite flag directly by playlistId + contentId; failures are ignored. */
    suspend fun addChannelFavorite(playlistId: Long, contentId: String) {
        // Any exception from the upsert is swallowed. The title is replaced by "", because only
        // posterUrl falls back to the existing value.
        runCatching {
            upsertItem(
                playlistId = playlistId,
                contentType = ItemType.CHANNEL,
                contentId = contentId,
                title = "",
                posterUrl = null,
                setFavorite = true
            )
        }
    }

    suspend fun upsertItem(
        playlistId: Long,
        contentType: ItemType,
        contentId: String,
        title: String,
        posterUrl: String?,
        setFavorite: Boolean = false,
        setWatched: Boolean = false
    ) {
        val key = buildContentKey(playlistId, contentType, contentId)
        val existing = libraryDao.findByContentKey(key)
        // With setFavorite the flag is flipped, not forced on: an existing favorite becomes false
        // and anything else becomes true. Without it, the stored value is kept, or false for a new
        // item.
        val newFav = if (setFavorite) (existing?.isFavorite != true) else (existing?.isFavorite ?: false)
        val newWatched = if (setWatched) (existing?.isWatched != true) else (existing?.isWatched ?: false)

        val updated = LibraryItemEntity(
            contentKey = key,
            profileId = profiles.getCurrentProfileId(),
            playlistId = playlistId,
            contentType = contentType.name,
            contentId = contentId,
            title = title,
            posterUrl = posterUrl ?: existing?.posterUrl,
            isFavorite = newFav,
            isWatched = newWatched,
            updatedAtMillis = System.currentTimeMillis(),
            syncedToServer = false
        )
        libraryDao.upsertItem(updated)

        // Trigger async push
        appScope.launch {
            safeRun()
            // Neither favorite nor watched: nothing left to keep once the change has been pushed
            if (!newFav && !newWatched) deleteIfPushedAndEmpty(key)
        }
    }

    // ── Push to server ────────────────────────────────────────────────────────

    internal suspend fun pushUnsyncedItems() {
        val unsynced = libraryDao.getUnsyncedItems()
        // Nothing unsynced means no request is sent.
        if (unsynced.isEmpty()) return

        val response = api.pushLibrary(
            LibraryPushRequest(
                devicePairingRepository.deviceId(),
                unsynced.map { item ->
                    LibraryItemDto(
                        contentKey = item.contentKey,
                        playlistId = item.playlistId,
                        contentType = item.contentType,
                        contentId = item.contentId,
                        title = item.title,
                        posterUrl = item.posterUrl,
                        isFavorite = item.isFavorite,
                        isWatched = item.isWatched,
                        updatedAtMillis = item.updatedAtMillis
                    )
                }
            )
        )

        if (response.ok) {
            // Only the keys that were sent are marked. If the push is not ok, they stay unsynced
            // for the next attempt.
            libraryDao.markSynced(unsynced.filter { sent ->
                libraryDao.findByContentKey(sent.contentKey)?.updatedAtMillis == sent.updatedAtMillis
            }.map { it.contentKey })
        }
    }

    // ── Pull from server ──────────────────────────────────────────────────────

    suspend fun pullRemoteLibrary() {
        val remote = runCatching {
            api.getLibrary(devicePairingRepository.deviceId())
        }.getOrNull() ?: return

        // A failed or empty response leaves local data unchanged; it never clears entries.
        if (!remote.ok || remote.entries.isEmpty()) return

        val toUpsert = remote.entries.mapNotNull { dto ->
            val existing = libraryDao.findByContentKey(dto.contentKey)
            when {
                existing == null -> dto.toEntity(syncedToServer = true)
                // The remote copy wins only when strictly newer, so on equal timestamps the local
                // row stays.
                dto.updatedAtMillis > existing.updatedAtMillis -> dto.toEntity(syncedToServer = true)
                else -> null  // local copy is at least as recent
            }
        }
        if (toUpsert.isNotEmpty()) libraryDao.upsertItems(toUpsert)
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    fun buildContentKey(playlistId: Long, contentType: ItemType, contentId: String): String =
        "$playlistId:${contentType.name}:$contentId".let { key ->
            val profileId = profiles.getCurrentProfileId()
            // Profile 1 keeps unprefixed keys; other profiles get a "p<id>|" prefix. For example,
            // playlist 7, CHANNEL, "abc" gives "7:CHANNEL:abc" for profile 1 and
            // "p3|7:CHANNEL:abc" for profile 3.
            if (profileId == 1L) key else "p$profileId|$key"
        }

    private fun LibraryItemDto.toEntity(syncedToServer: Boolean) = LibraryItemEntity(
        contentKey = contentKey,
        playlistId = playlistId,
        contentType = contentType,
        contentId = contentId,
        title = title,
        posterUrl = posterUrl,
        isFavorite = isFavorite,
        isWatched = isWatched,
        updatedAtMillis = updatedAtMillis,
        syncedToServer = syncedToServer
    )
}
