package com.brivetor.app.player

import android.os.Handler
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.brivetor.app.R
import com.brivetor.app.core.AppContainer
import com.brivetor.app.db.ChannelEntity
import com.brivetor.app.db.EpgEntity
import com.brivetor.app.utils.L
import com.brivetor.app.utils.Prefs
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PlayerActivity : AppCompatActivity() {

    /**
     * The unfiltered channel set; guideChannels holds the subset for the applied category.
     */
    private val allGuideChannels = mutableListOf<ChannelEntity>()
    private var activeEpgRestoration: EpgRestoration? = null

    private var pendingGuideReturnCategoryId: String? = null
    private var pendingGuideReturnChannelId: Int? = null

    var currentChannelId: Int = 0
    private val currentEpgByChannelId = mutableMapOf<String, EpgEntity>()
    private val guideChannels = mutableListOf<ChannelEntity>()
    private val guideEvents = mutableListOf<EpgEntity>()
    private var selectedGuideCategoryId: String? = null
    private var appliedGuideCategoryId: String? = null
    private var selectedGuideChannel: ChannelEntity? = null
    private var selectedGuideChannelIndex = 0
    private var selectedGuideEventIndex = 0
    private var focusedEventStartMs: Long? = null
    private var focusedEventChannelId: Int? = null
    private val guideEventsHandler = Handler(Looper.getMainLooper())
    private val guideEventsCacheByEpgId = mutableMapOf<String, List<EpgEntity>>()
    /**
     * Starts at -1 so the first load compares against the stored sync value.
     */
    private var guideEventsCacheEpgSyncAtMs: Long = -1L
    private var pendingGuideChannel: ChannelEntity? = null
    private val delayedGuideEventsRunnable = Runnable {
        val channel = pendingGuideChannel
        if (channel != null) {
            loadGuideEventsNow(channel)
        }
    }

    private lateinit var guideCategoryAdapter: PlaybackGuideCategoryAdapter
    private lateinit var guideChannelAdapter: PlaybackGuideChannelAdapter
    private lateinit var guideEventAdapter: PlaybackGuideEventAdapter

    private lateinit var guideChannelsRecycler: RecyclerView
    private lateinit var guideEventsRecycler: RecyclerView
    private lateinit var guideSelectedChannelView: TextView
    private lateinit var guideEventTitleView: TextView
    private lateinit var guideEventTimeView: TextView
    private lateinit var guideEventDayView: TextView
    private lateinit var guideEventDescView: TextView

    private fun rebuildGuideChannelsForSelectedCategory(referenceTime: Long) {
        val favoriteIds = com.brivetor.app.utils.Prefs.loadFavoriteChannelIds(this)
        val categoryId = appliedGuideCategoryId

        val source = when {
            categoryId == "shortcut_favorites" -> {
                allGuideChannels.filter { it.id in favoriteIds }
            }

            categoryId.isNullOrBlank() || isShortcutCategory(categoryId) -> allGuideChannels
            else -> allGuideChannels.filter { it.categoryId == categoryId }
        }

        guideChannels.clear()
        guideChannels += source
        val currentRestoration = activeEpgRestoration
        if (currentRestoration != null) {
            val targetChannelId = currentRestoration.channelId
            // When a bookmark is being restored and the restoration's channel is missing from the
            // applied category, the guide switches to the pending return category (null means all
            // channels) and rebuilds from scratch.
            val expestedId = pendingGuideReturnChannelId
            if (expestedId != null && targetChannelId == expestedId) {
                val foundInCurrent = source.any { it.id == currentRestoration.channelId }
                if (!foundInCurrent) {
                    L.w(
                        "PlayerActivity",
                        "Restore Bookmark: Channel $targetChannelId not in category $categoryId. Switching to ${pendingGuideReturnCategoryId ?: "All"}"
                    )
                    appliedGuideCategoryId = pendingGuideReturnCategoryId
                    selectedGuideCategoryId = appliedGuideCategoryId
                    rebuildGuideChannelsForSelectedCategory(referenceTime)
                    return
                }
            }
        }
        // Selection priority: restored channel, then the playing channel, then the previous guide
        // selection, then the first row. -1 means the category is empty.
        val preferredSelectedId = when {
            currentRestoration != null && source.any { it.id == currentRestoration.channelId } ->
                currentRestoration.channelId

            currentChannelId > 0 && source.any { it.id == currentChannelId } -> currentChannelId
            selectedGuideChannel != null && source.any { it.id == selectedGuideChannel?.id } ->
                selectedGuideChannel?.id ?: -1

            else -> source.firstOrNull()?.id ?: -1
        }

        guideChannelAdapter.submitList(source.map { channel ->
            val current =
                channel.epgChannelId?.let { currentEpgByChannelId[it] }
            GuideChannelRowUi(
                channel = channel, epgProgram = current?.title ?: "", progress = if (
                    current == null || current.end <= current.start
                ) 0
                else
                    (((referenceTime - current.start).toDouble()
                            / (current.end - current.start).toDouble()) * 100.0)
                        .toInt()
                        .coerceIn(0, 100)
            )
        }, preselectedChannelId = preferredSelectedId)
        guideCategoryAdapter.setSelectedCategory(selectedGuideCategoryId)

        val selected = source.firstOrNull { it.id == preferredSelectedId } ?: source.firstOrNull()
        if (selected != null) {
            selectedGuideChannel = selected
            // Guards against indexOf returning -1.
            selectedGuideChannelIndex = source.indexOf(selected).coerceAtLeast(0)
            requestGuideEvents(selected, immediate = true)
            guideChannelsRecycler.scrollToPosition(selectedGuideChannelIndex)
        } else {
            selectedGuideChannel = null
            selectedGuideChannelIndex = 0
            selectedGuideEventIndex = 0
            guideEventAdapter.submitList(emptyList(), null)
            guideSelectedChannelView.setText(R.string.no_channel)
            guideEventTitleView.text = ""
            guideEventTimeView.text = ""
            guideEventDayView.text = ""
            guideEventDescView.setText(R.string.no_channels_in_category)
        }
    }

    private fun applySelectedGuideCategoryAndRebuild(referenceTime: Long = System.currentTimeMillis()) {
        // Shortcut categories are never applied through this path.
        if (isShortcutCategory(selectedGuideCategoryId)) return
        // Skips the rebuild when the category is unchanged and rows are already shown.
        if (appliedGuideCategoryId == selectedGuideCategoryId && guideChannels.isNotEmpty()) {
            return
        }
        appliedGuideCategoryId = selectedGuideCategoryId
        rebuildGuideChannelsForSelectedCategory(referenceTime)
        refreshCurrentEpgsAsync(fullRefresh = true)
    }

    private fun requestGuideEvents(channel: ChannelEntity, immediate: Boolean = false) {
        // Forgetting the focused event only on a real channel change keeps it when the same
        // channel is re-requested.
        if (selectedGuideChannel?.id != channel.id) {
            // Forget the focused event when switching channels
            focusedEventStartMs = null
            focusedEventChannelId = null
        }
        selectedGuideChannel = channel
        guideChannelAdapter.setSelectedChannel(channel.id)
        guideSelectedChannelView.text = "${channel.sortOrder + 1}  ${channel.name}"
        // Drops any pending delayed load so that only the latest requested channel is loaded.
        guideEventsHandler.removeCallbacks(delayedGuideEventsRunnable)

        // Visual feedback: dim events while loading
        guideEventsRecycler.animate().alpha(0.5f).setDuration(150).start()

        if (immediate) {
            pendingGuideChannel = null
            loadGuideEventsNow(channel)
        } else {
            pendingGuideChannel = channel
            // The 120 ms delay lets fast scrolling through channels trigger a single load, for the
            // channel where focus stops.
            guideEventsHandler.postDelayed(delayedGuideEventsRunnable, 120)
        }
    }

    private fun loadGuideEventsNow(channel: ChannelEntity) {
        // The delayed runnable can fire after the selection has moved on, so a stale channel is
        // ignored.
        val selected = selectedGuideChannel ?: return
        val currentChannel = channel
        if (selected.id != currentChannel.id) return
        val epgChannelId = currentChannel.epgChannelId
        if (epgChannelId.isNullOrBlank()) {
            guideEvents.clear()
            guideEventAdapter.submitList(emptyList(), null)
            selectedGuideEventIndex = 0
            guideEventTitleView.text = currentChannel.name
            guideEventTimeView.text = ""
            guideEventDayView.text = ""
            guideEventDescView.setText(R.string.guide_play_hint)
            return
        }

        val syncToken = com.brivetor.app.utils.Prefs.loadLastEpgSync(this)
        // Cached event lists are only valid for one EPG sync; a new sync timestamp empties the
        // cache.
        if (guideEventsCacheEpgSyncAtMs != syncToken) {
            guideEventsCacheEpgSyncAtMs = syncToken
            guideEventsCacheByEpgId.clear()
        }
        val cachedEvents = guideEventsCacheByEpgId[epgChannelId]
        if (cachedEvents != null) {
            applyGuideEventsForChannel(currentChannel, cachedEvents)
            return
        }

        lifecycleScope.launch {
            // Checked again inside the coroutine because the selection can change before it
            // starts.
            val targetChannel = selectedGuideChannel ?: return@launch
            if (targetChannel.id != currentChannel.id) return@launch

            val db = AppContainer.get(this@PlayerActivity).db
            val retentionDays = com.brivetor.app.utils.Prefs.loadEpgRetentionDays(this@PlayerActivity)
            // Events are queried from retentionDays back to 72 hours ahead, e.g. 2 days back is
            // 172,800,000 ms and 72 hours ahead is 259,200,000 ms.
            val minStart = System.currentTimeMillis() - retentionDays * 24L * 60L * 60L * 1000L
            val maxStart = System.currentTimeMillis() + 72L * 60L * 60L * 1000L
            val events = withContext(Dispatchers.IO) {
                queryGuideEvents(db, epgChannelId, minStart, maxStart)
            }

            // The selection may have changed during the IO query, so stale results are neither
            // cached nor shown.
            if (selectedGuideChannel?.id != currentChannel.id) return@launch
            guideEventsCacheByEpgId[epgChannelId] = events
            applyGuideEventsForChannel(currentChannel, events)
        }
    }

    companion object {
        /**
         * Each call builds a new formatter because SimpleDateFormat is not thread-safe.
         */
        private fun getGuideWeekdayFormat() =
            SimpleDateFormat(
                "EEEE", Locale.getDefault()
            )

        private fun getGuideDayMonthFormat() =
            SimpleDateFormat(
                "d.M", Locale.getDefault()
            )

        private fun getPlaylistSyncFormat() =
            SimpleDateFormat(
                "dd.MM.yyyy HH:mm", Locale.getDefault()
            )
    }
}
