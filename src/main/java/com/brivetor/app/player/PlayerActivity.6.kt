/*
 * Builds the player's guide of categories, live channels with their current EPG entries, and VOD
 * and series items, and keeps it both in activity fields and in a process-wide memory snapshot.
 * loadGuideChannels tries three sources in turn: the companion snapshot, this instance's own
 * fields, and finally a database read on the IO dispatcher. Each path then checks the selected and
 * applied category ids, submits the categories to the adapter, scrolls to the selection,
 * prefetches channel icons and rebuilds the channel column. Only the database path writes a new
 * snapshot, and icon prefetch is skipped while the playlist sync time equals the one last
 * prefetched.
 */
package com.brivetor.app.player

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.brivetor.app.core.AppContainer
import com.brivetor.app.db.ChannelEntity
import com.brivetor.app.db.EpgEntity
import com.brivetor.app.utils.Prefs
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PlayerActivity : AppCompatActivity() {
    companion object {
        /**
         * Each access creates a fresh formatter, because SimpleDateFormat is not thread-safe and
         * must not be shared across threads.
         */
        private val guideWeekdayFormat: SimpleDateFormat
            get() = SimpleDateFormat("EEEE", Locale.getDefault())
        private val guideDayMonthFormat: SimpleDateFormat
            get() = SimpleDateFormat("d.M", Locale.getDefault())
        private val playlistSyncFormat: SimpleDateFormat
            get() = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault())
        @Volatile
        private var guideMemorySnapshot: GuideMemorySnapshot? = null
        /**
         * Starts at -1 so the first prefetch runs unless the playlist sync time is itself -1.
         */
        @Volatile
        private var lastGuideIconPrefetchPlaylistSyncAtMs: Long = -1L
    }

    private lateinit var guideCategoriesRecycler: RecyclerView

    private val allGuideChannels = mutableListOf<ChannelEntity>()
    private val guideCategoryNameById = linkedMapOf<String, String>()
    private val guideCategories = mutableListOf<GuideCategoryRowUi>()
    private val currentEpgByChannelId = linkedMapOf<String, EpgEntity>()
    private var selectedGuideCategoryId: String? = null
    private var selectedGuideCategoryIndex: Int = 0
    private var appliedGuideCategoryId: String? = null
    private lateinit var guideCategoryAdapter: PlaybackGuideCategoryAdapter
    /**
     * Sync times the in-memory fields were built from, -1 until the first database load; the
     * second fast path compares them with the current prefs.
     */
    private var guidePlaylistSyncAtMs: Long = -1L
    private var guideEpgSyncAtMs: Long = -1L
    /**
     * Wall-clock time of the load that produced the data; copied into the snapshot and used for
     * its five-minute age check.
     */
    private var guideDataLoadedAtMs: Long = 0L

    private fun loadGuideChannels(forceRefresh: Boolean = false) {
        val now = System.currentTimeMillis()
        val playlistSyncAtMs = Prefs.loadLastPlaylistSync(this)
        val epgSyncAtMs = Prefs.loadLastEpgSync(this)
        // Reuse the guide kept in memory by an earlier activity instance when the sync times still match.
        if (!forceRefresh && restoreGuideSnapshotFromMemory(playlistSyncAtMs, epgSyncAtMs)) {
            updateGuideChannelsColumnTitle()
            // Keeps the previous selection only if a category with that id still exists, otherwise
            // falls back to the default.
            selectedGuideCategoryId = selectedGuideCategoryId?.takeIf { guid ->
                guideCategories.any { it.id == guid }
            } ?: resolveDefaultGuideCategoryId()
            appliedGuideCategoryId = appliedGuideCategoryId?.takeIf { guid ->
                guideCategories.any { it.id == guid }
            } ?: selectedGuideCategoryId
            // indexOfFirst gives -1 when no category matches, for example with an empty list, and
            // that is mapped to index 0.
            selectedGuideCategoryIndex = guideCategories.indexOfFirst { it.id == selectedGuideCategoryId }.takeIf { it >= 0 }
                ?: 0
            guideCategoryAdapter.submitList(guideCategories, selectedGuideCategoryId)
            guideCategoriesRecycler.scrollToPosition(selectedGuideCategoryIndex.coerceAtLeast(0))
            prefetchGuideChannelIcons(playlistSyncAtMs)
            rebuildGuideChannelsForSelectedCategory(now)
            // The restored current-programme map was built at an earlier time, so it is refreshed
            // in full.
            refreshCurrentEpgsAsync(fullRefresh = true)
            return
        }
        // Same activity instance already holds data built from unchanged sync times, so no
        // database read is needed.
        if (!forceRefresh &&
            allGuideChannels.isNotEmpty() &&
            guideCategories.isNotEmpty() &&
            guidePlaylistSyncAtMs == playlistSyncAtMs &&
            guideEpgSyncAtMs == epgSyncAtMs
        ) {
            updateGuideChannelsColumnTitle()
            selectedGuideCategoryId = selectedGuideCategoryId?.takeIf { guid ->
                guideCategories.any { it.id == guid }
            } ?: resolveDefaultGuideCategoryId()
            appliedGuideCategoryId = appliedGuideCategoryId?.takeIf { guid ->
                guideCategories.any { it.id == guid }
            } ?: selectedGuideCategoryId
            selectedGuideCategoryIndex = guideCategories.indexOfFirst { it.id == selectedGuideCategoryId }.takeIf { it >= 0 }
                ?: 0
            guideCategoryAdapter.submitList(guideCategories, selectedGuideCategoryId)
            guideCategoriesRecycler.scrollToPosition(selectedGuideCategoryIndex.coerceAtLeast(0))
            prefetchGuideChannelIcons(playlistSyncAtMs)
            rebuildGuideChannelsForSelectedCategory(now)
            refreshCurrentEpgsAsync(fullRefresh = true)
            return
        }
        // Launched in lifecycleScope so it is cancelled with the activity; code outside
        // withContext runs on the main thread and may touch views.
        lifecycleScope.launch {
            val db = AppContainer.get(this@PlayerActivity).db
            val dataLoaded = withContext(Dispatchers.IO) {
                val sourceCategories = loadOrderedCategories(db)
                val duplicateProtection = loadDuplicateProtectionSnapshot(db)
                // The mode decides which content kinds load: "live", "vod" or "series" enables
                // only that kind, and any other value, including blank, enables all three.
                val enabledMode = Prefs.loadSync(this@PlayerActivity).enabledContentMode.trim().lowercase()
                val allowLive = enabledMode != "vod" && enabledMode != "series"
                val allowVod = enabledMode != "live" && enabledMode != "series"
                val allowSeries = enabledMode != "live" && enabledMode != "vod"
                val liveVisible = if (allowLive) {
                    loadVisibleLiveChannelsWithEpg(db, now)
                } else emptyList()
                val liveChannels = if (allowLive) {
                    applyDuplicateProtectionToChannels(liveVisible.map { it.channel }, duplicateProtection)
                } else emptyList()
                val vodVisible = if (allowVod) {
                    db.vodDao().list("ALL", duplicateProtection, "", "").filter(::isVisibleContentUnit)
                } else emptyList()
                val vodItems = if (allowVod) {
                    applyDuplicateProtectionToVod(vodVisible, duplicateProtection)
                } else emptyList()
                val seriesVisible = if (allowSeries) {
                    db.seriesDao().list("ALL", duplicateProtection, "").filter(::isVisibleContentUnit)
                } else emptyList()
                val seriesItems = if (allowSeries) {
                    applyDuplicateProtectionToSeries(seriesVisible, duplicateProtection)
                } else emptyList()
                // Carries the time captured before launch, so the EPG lookup below uses the same
                // instant as the visibility check.
                GuideLoadPayload(
                    categories = sourceCategories,
                    channels = liveChannels,
                    vodItems = vodItems,
                    seriesItems = seriesItems,
                    nowMs = now
                )
            }

            val categories = dataLoaded.categories
            val filteredChannels = dataLoaded.channels
            val vodItems = dataLoaded.vodItems
            val seriesItems = dataLoaded.seriesItems
            val nowMs = dataLoaded.nowMs

            guideCategoryNameById.clear()
            // Rebuilt from scratch; if an id repeats, the later name replaces the earlier one.
            categories.forEach { guideCategoryNameById[it.id] = it.name }

            allGuideChannels.clear()
            allGuideChannels += filteredChannels
            updateGuideChannelsColumnTitle()

            // A second IO hop, made after the channel list is published, loads EPG entries for
            // exactly the filtered channels.
            val nextEpg = withContext(Dispatchers.IO) {
                loadEpgByChannelId(filteredChannels, db, nowMs)
            }
            currentEpgByChannelId.clear()
            currentEpgByChannelId.putAll(nextEpg)

            buildGuideCategories(categories, filteredChannels, vodItems, seriesItems)
            guideDataLoadedAtMs = System.currentTimeMillis()
            guidePlaylistSyncAtMs = playlistSyncAtMs
            guideEpgSyncAtMs = epgSyncAtMs

            // Selection is checked only after buildGuideCategories has replaced the category list,
            // so stale ids from an earlier load are dropped.
            selectedGuideCategoryId = selectedGuideCategoryId?.takeIf { guid ->
                guideCategories.any { it.id == guid }
            } ?: resolveDefaultGuideCategoryId()
            appliedGuideCategoryId = appliedGuideCategoryId?.takeIf { guid ->
                guideCategories.any { it.id == guid }
            } ?: selectedGuideCategoryId
            selectedGuideCategoryIndex = guideCategories.indexOfFirst { it.id == selectedGuideCategoryId }.takeIf { it >= 0 }
                ?: 0
            guideCategoryAdapter.submitList(guideCategories, selectedGuideCategoryId)
            guideCategoriesRecycler.scrollToPosition(selectedGuideCategoryIndex)
            // Cached after the fields are complete; the copies matter because restore clears these
            // same lists and maps before refilling them from the snapshot, and sharing one list
            // would leave them empty.
            cacheGuideSnapshotInMemory(playlistSyncAtMs, epgSyncAtMs)
            prefetchGuideChannelIcons(playlistSyncAtMs)

            rebuildGuideChannelsForSelectedCategory(now)
        }
    }

    /**
     * Returns false without touching any field when there is no snapshot, either sync time
     * differs, or it is older than 300,000 ms; one loaded 4 minutes ago (240,000 ms) is restored.
     * loadedAtMs is kept, so the age still counts from the original load.
     */
    private fun restoreGuideSnapshotFromMemory(playlistSyncAtMs: Long, epgSyncAtMs: Long): Boolean {
        val snapshot = guideMemorySnapshot ?: return false
        val now = System.currentTimeMillis()
        if (snapshot.playlistSyncAtMs != playlistSyncAtMs || snapshot.epgSyncAtMs != epgSyncAtMs) return false
        if (now - snapshot.loadedAtMs > 5 * 60_000L) return false
        guideCategoryNameById.clear()
        guideCategoryNameById.putAll(snapshot.categoryNameById)
        guideCategories.clear()
        guideCategories += snapshot.categories
        allGuideChannels.clear()
        allGuideChannels += snapshot.channels
        currentEpgByChannelId.clear()
        currentEpgByChannelId.putAll(snapshot.currentEpgByChannelId)
        guideDataLoadedAtMs = snapshot.loadedAtMs
        guidePlaylistSyncAtMs = snapshot.playlistSyncAtMs
        guideEpgSyncAtMs = snapshot.epgSyncAtMs
        return true
    }

    private fun cacheGuideSnapshotInMemory(playlistSyncAtMs: Long, epgSyncAtMs: Long) {
        guideMemorySnapshot = GuideMemorySnapshot(
            playlistSyncAtMs = playlistSyncAtMs,
            epgSyncAtMs = epgSyncAtMs,
            categoryNameById = guideCategoryNameById.toMap(),
            categories = guideCategories.toList(),
            channels = allGuideChannels.toList(),
            currentEpgByChannelId = currentEpgByChannelId.toMap(),
            loadedAtMs = guideDataLoadedAtMs
        )
    }

    private fun prefetchGuideChannelIcons(playlistSyncAtMs: Long) {
        // Compares only with the last value, so a new playlist sync time triggers a fresh
        // prefetch.
        if (lastGuideIconPrefetchPlaylistSyncAtMs == playlistSyncAtMs) return
        // Recorded before the work, so even an empty URL list is not retried for the same sync
        // time.
        lastGuideIconPrefetchPlaylistSyncAtMs = playlistSyncAtMs
        // Lazy sequence: channels without an icon are dropped, URLs are deduplicated after
        // normalizing, and work stops at the first 80 distinct URLs in channel order.
        val urls = allGuideChannels
            .asSequence()
            .mapNotNull { it.channelIconUrl() }
            .map { it.normalizeIconUrl() }
            .filter { it.isPrefetchableIconUrl() }
            .distinct()
            .take(80)
            .toList()
        if (urls.isEmpty()) return
        // Requests have no target, so enqueue only warms Coil's memory and disk caches
        // asynchronously.
        val loader = Coil.imageLoader(this)
        urls.forEach { url ->
            val request = ImageRequest.Builder(this)
                .data(url)
                .memoryCachePolicy(CachePolicy.ENABLED)
                .diskCachePolicy(CachePolicy.ENABLED)
                .networkCachePolicy(CachePolicy.ENABLED)
                .build()
            loader.enqueue(request)
        }
    }

}
