package com.brivetor.app.player

import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivetor.app.R
import com.brivetor.app.core.AppContainer
import com.brivetor.app.db.CategoryEntity
import com.brivetor.app.db.ChannelEntity
import com.brivetor.app.db.EpgEntity
import com.brivetor.app.db.SeriesEntity
import com.brivetor.app.db.VodEntity
import com.brivetor.app.utils.Prefs
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.collections.eachCount
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PlayerActivity : AppCompatActivity() {

    private lateinit var guideOverlay: LinearLayout
    private lateinit var guideChannelsRecycler: RecyclerView

    private val guideCategories = mutableListOf<GuideCategoryRowUi>()
    private val guideChannels = mutableListOf<ChannelEntity>()
    private val currentEpgByChannelId = mutableMapOf<String, EpgEntity>()

    private var manager: ExoPlayerManager? = null
    private var currentChannelEpgId: String? = null

    companion object {
        /**
         * Each access builds a new formatter, so no SimpleDateFormat instance is shared between
         * callers or threads, and the current default locale is read every time.
         */
        private val guideWeekdayFormat: SimpleDateFormat
            get() = SimpleDateFormat("EEEE", Locale.getDefault())
        private val guideDayMonthFormat: SimpleDateFormat
            get() = SimpleDateFormat("d.M", Locale.getDefault())
        private val playlistSyncFormat: SimpleDateFormat
            get() = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault())
    }

    private fun refreshCurrentEpgsAsync(fullRefresh: Boolean) {
        val currentId = currentChannelEpgId
        // Without a full refresh only the channels visible in the open guide are refreshed.
        val visibleIds = if (fullRefresh) {
            guideChannels.mapNotNull { it.epgChannelId }
        } else if (guideOverlay.visibility == View.VISIBLE) {
            val layoutManager = guideChannelsRecycler.layoutManager as? LinearLayoutManager
            if (layoutManager != null) {
                // With no rows laid out, the layout manager reports -1, so both ends clamp to 0.
                // An empty guide then yields subList(0, min(1, 0)), which is empty.
                val first = max(layoutManager.findFirstVisibleItemPosition(), 0)
                val last = max(layoutManager.findLastVisibleItemPosition(), 0)
                if (last >= first) {
                    guideChannels.subList(first, min(last + 1, guideChannels.size))
                        .mapNotNull { it.epgChannelId }
                } else {
                    emptyList()
                }
            } else {
                emptyList()
            }
        } else {
            emptyList()
        }

        // The playing channel is always queried. distinct() avoids querying it twice when it is
        // also on screen.
        val idsToFetch = (listOfNotNull(currentId) + visibleIds).distinct()
        if (idsToFetch.isEmpty()) return

        // Taken once before the launch, so every lookup in this batch asks for the programme at
        // the same instant.
        val now = System.currentTimeMillis()
        lifecycleScope.launch {
            val db = AppContainer.get(this@PlayerActivity).db
            val freshEpgs = withContext(Dispatchers.IO) {
                idsToFetch.associateWith { epgId ->
                    db.epgDao().getCurrent(epgId, now)
                }
            }

            var didChange = false
            for (epgId in idsToFetch) {
                val oldEntry = currentEpgByChannelId[epgId]
                val newEntry = freshEpgs[epgId]
                // Only start, end and title are compared. A channel that goes from no programme to
                // one, or the reverse, counts as a change; null to null does not.
                if (
                    oldEntry?.start != newEntry?.start ||
                    oldEntry?.end != newEntry?.end ||
                    oldEntry?.title != newEntry?.title
                ) {
                    if (newEntry != null) {
                        currentEpgByChannelId[epgId] = newEntry
                    } else {
                        // Drops the previous programme so the guide does not keep showing it after
                        // it has ended.
                        currentEpgByChannelId.remove(epgId)
                    }
                    didChange = true
                }
            }

            // The snapshot and the guide rows are rebuilt only when some entry actually changed.
            if (didChange) {
                val lastPlaylistSyncAtMs = Prefs.loadLastPlaylistSync(this@PlayerActivity)
                val lastEpgSyncAtMs = Prefs.loadLastEpgSync(this@PlayerActivity)
                cacheGuideSnapshotInMemory(lastPlaylistSyncAtMs, lastEpgSyncAtMs)
                if (guideOverlay.visibility == View.VISIBLE) {
                    // Reads the clock again because the database work may have taken noticeable
                    // time since now was captured.
                    rebuildGuideChannelsForSelectedCategory(System.currentTimeMillis())
                }
            }
        }
    }

    /**
     * Rebuilds guideCategories from scratch in a fixed order: live rows, movie rows, series rows,
     * then the settings and exit rows. Header rows have an empty name and a count of 0.
     */
    private fun buildGuideCategories(
        categories: List<CategoryEntity>,
        channels: List<ChannelEntity>,
        vod: List<VodEntity>,
        series: List<SeriesEntity>
    ) {
        guideCategories.clear()
        val liveCounts = channels.groupingBy { it.categoryId }.eachCount()
        val favoriteIds = Prefs.loadFavoriteChannelIds(this)

        // --- LIVE SEKCIE ---
        guideCategories += GuideCategoryRowUi("header_live", "", 0, R.drawable.ic_cat_live)
        guideCategories += GuideCategoryRowUi(null, getString(R.string.cat_all_channels), channels.size, null)
        // Counts only favourite ids that match a channel in this list, so ids with no matching
        // channel are not counted.
        guideCategories += GuideCategoryRowUi("shortcut_favorites", getString(R.string.cat_favorites), channels.count { it.id in favoriteIds }, null)
        
        categories.filter { it.type == "live" }.forEach { cat ->
            val count = liveCounts[cat.id] ?: 0
            // Live categories with no channels get no row.
            if (count > 0) {
                guideCategories += GuideCategoryRowUi(cat.id, cat.name, count, null)
            }
        }

        // --- FILMY SEKCIE ---
        val vodCats = categories.filter { it.type == "vod" }
        val movieCounts = vod.groupingBy { it.categoryId }.eachCount()
        if (vodCats.isNotEmpty() || vod.isNotEmpty()) {
            guideCategories += GuideCategoryRowUi("header_vod", "", 0, R.drawable.ic_cat_movie)
            if (vod.isNotEmpty()) {
                guideCategories += GuideCategoryRowUi("special:all_vod", getString(R.string.cat_all_movies), vod.size, null)
            }
            vodCats.forEach { cat ->
                val count = movieCounts[cat.id] ?: 0
                if (count > 0) {
                    guideCategories += GuideCategoryRowUi(cat.id, cat.name, count, null)
                }
            }
        }

        // --- SERIÁLY SEKCIE ---
        val seriesCats = categories.filter { it.type == "series" }
        val serCounts = series.groupingBy { it.categoryId }.eachCount()
        if (seriesCats.isNotEmpty() || series.isNotEmpty()) {
            // The series header is added only once and only when a series row follows it.
            var hasAddedHeader = false
            if (series.isNotEmpty()) {
                guideCategories += GuideCategoryRowUi("header_series", "", 0, R.drawable.ic_cat_series)
                guideCategories += GuideCategoryRowUi("special:all_series", getString(R.string.cat_all_series), series.size, null)
                hasAddedHeader = true
            }
            seriesCats.forEach { cat ->
                val count = serCounts[cat.id] ?: 0
                if (count > 0) {
                    if (!hasAddedHeader) {
                        guideCategories += GuideCategoryRowUi("header_series", "", 0, R.drawable.ic_cat_series)
                        hasAddedHeader = true
                    }
                    guideCategories += GuideCategoryRowUi(cat.id, cat.name, count, null)
                }
            }
        }

        // --- STATICKÁ MENU ---
        guideCategories += GuideCategoryRowUi("header_settings", "", 0, R.drawable.ic_settings)
        guideCategories += GuideCategoryRowUi("shortcut_settings", getString(R.string.cat_settings), 0, null)

        guideCategories += GuideCategoryRowUi("shortcut_exit", getString(R.string.cat_exit), 0, null)
    }
}
