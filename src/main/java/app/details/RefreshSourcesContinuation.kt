/*
 * Loads addon streams for a title. It counts enabled addons through a Room flow and stops if there
 * are none; otherwise it marks addons as loading, searches the addon catalog and stores the
 * results.
 */
package app.details

import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import app.data.query.AddonQueryCallable
import com.brivetor.app.data.local.IptvDatabase_Impl
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update

private suspend fun MovieDetailsViewModel.refreshSourcesContinuation(imdbId: String) {
    // Any failure in the query or the casts gives 0, which skips addon loading.
    val hasAddons = runCatching {
        val addonStore = addonRepository.addonStore
        val query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM addons WHERE enabled = 1", 0)
        (CoroutinesRoom.createFlow(
            addonStore.db as IptvDatabase_Impl, false, arrayOf("addons"), AddonQueryCallable(addonStore, query, 1)
        ).first() as Number).toInt()
    }.getOrDefault(0)
    if (hasAddons == 0) return
    detailsSource.update { current ->
        current.copy(addonsLoading = true, imdbId = imdbId, hasAddons = true)
    }
    // A failed search stores an empty list, so addonsLoading still goes back to false.
    val streams = runCatching {
        addonRepository.searchCatalog(imdbId, isSeries, null, null)
    }.getOrDefault(emptyList())
    detailsSource.update { current ->
        current.copy(addonsLoading = false, addonStreams = streams, imdbId = imdbId)
    }
}
