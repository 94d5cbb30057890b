package com.brivetor.app.player

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.Player
import com.brivetor.app.core.AppContainer
import com.brivetor.app.db.ChannelEntity
import com.brivetor.app.db.EpgEntity
import com.brivetor.app.db.VodProgressEntity
import com.brivetor.app.utils.L
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PlayerActivity : AppCompatActivity() {

    private var pendingGuideReturnCategoryId: String? = null
    private var pendingGuideReturnChannelId: Int? = null
    private var pendingGuideReturnEventStartMs: Long? = null
    private var pendingGuideReturnToEventsPane: Boolean = false
    private data class EpgRestoration(
        val channelId: Int,
        val targetStartMs: Long
    )
    private lateinit var manager: ExoPlayerManager
    
    private val allGuideChannels: MutableList<ChannelEntity> = mutableListOf()
    private var selectedGuideCategoryId: String? = null
    private var currentChannelId: Int = 0
    private var currentVodId: Int = -1

    private var archiveStartMs: Long = 0
    private var archiveEndMs: Long = 0
    private var archiveSeekOffsetMs: Long = 0
    private var archiveEventTitle: String = ""
    private var lastDisplayedArchiveEvent: EpgEntity? = null
    private var archiveRetryCount: Int = 0
    private var lastArchiveRecoveryAtMs: Long = 0

    private suspend fun updateArchiveReturnBookmark() {
        val container = AppContainer.get(this)
        val db = container.db
        val currentChannel = allGuideChannels.find { it.id == currentChannelId }
            ?: withContext(Dispatchers.IO) { db.channelDao().getChannelById(currentChannelId) }
            ?: return
        val player = manager.player ?: return
        val epgChannelId = currentChannel.epgChannelId ?: return

        val currentPos = player.currentPosition
        val isBuffering = player.playbackState == Player.STATE_BUFFERING
        // While buffering, the reported position is left out and only the seek offset counts.
        // Example: start 36000000, offset 600000, position 120000 gives 36720000, 12 minutes into
        // the archive.
        val absoluteTimeMs = archiveSeekOffsetMs + (if (isBuffering) 0L else currentPos) + archiveStartMs
        
        val remainingMs = archiveEndMs - absoluteTimeMs
        // Negative means the position is already past archiveEndMs. From 5 minutes past the end to
        // 30 s before it counts as near the end, so the bookmark pins to archiveStartMs instead of
        // the next event.
        val isNearEnd = remainingMs in -300000..30000 // 5 mins past to 30s before
        val bestEvent = when {
            isNearEnd && archiveEventTitle.isNotBlank() -> {
                L.d("PlayerActivity", "Bookmark: NearEnd pinning to start=$archiveStartMs")
                null
            }
            // Reuses the cached event while it still covers the position, which saves a DAO query.
            lastDisplayedArchiveEvent != null && 
            absoluteTimeMs >= lastDisplayedArchiveEvent!!.start && 
            absoluteTimeMs < lastDisplayedArchiveEvent!!.end -> lastDisplayedArchiveEvent
            else -> withContext(Dispatchers.IO) { db.epgDao().getEventAt(epgChannelId, absoluteTimeMs) }
        }
        
        // Canonicalize category: ensure it exists in current memory/catalog
        var returnCategory = selectedGuideCategoryId
        if (returnCategory != "shortcut_favorites" && returnCategory != null) {
            // Falls back to the channel's own category when the selected one no longer lists this
            // channel. Favorites are kept as they are.
            if (allGuideChannels.none { it.id == currentChannel.id && it.categoryId == returnCategory }) {
                returnCategory = currentChannel.categoryId
            }
        }
        pendingGuideReturnCategoryId = returnCategory
        pendingGuideReturnChannelId = currentChannel.id
        
        val now = System.currentTimeMillis()
        pendingGuideReturnEventStartMs = when {
            isNearEnd -> archiveStartMs
            bestEvent != null -> bestEvent.start
            else -> absoluteTimeMs.coerceAtMost(now)
        }

        L.d("PlayerActivity", "Bookmark: final='${bestEvent?.title ?: "unknown"}', returnStartMs=$pendingGuideReturnEventStartMs, posMs=$absoluteTimeMs")
        pendingGuideReturnToEventsPane = true
    }

    private fun handleArchivePlaybackEnded() {
        val currentChannel = allGuideChannels.find { it.id == currentChannelId } ?: return
        val epgChannelId = currentChannel.epgChannelId ?: return
        val currentPos = manager.player?.currentPosition ?: 0L
        val absoluteTimeMs = archiveStartMs + archiveSeekOffsetMs + currentPos

        // Fail-safe counter
        if (archiveRetryCount >= 3) {
            L.e("PlayerActivity", "Archive Recovery Loop DETECTED (count=$archiveRetryCount). Giving up and jumping to Live.")
            archiveRetryCount = 0
            playLiveChannel(currentChannel, keepBookmarks = true)
            return
        }

        // Throttling check
        val now = System.currentTimeMillis()
        // Calls within 3000 ms of the last attempt return before the counter is incremented, so
        // they don't count toward the limit.
        if (now - lastArchiveRecoveryAtMs < 3000) {
            L.w("PlayerActivity", "Archive Recovery throttled (last attempt ${now - lastArchiveRecoveryAtMs}ms ago).")
            return
        }
        lastArchiveRecoveryAtMs = now
        archiveRetryCount++

        lifecycleScope.launch {
            // The bookmark is written before switching, so it still reflects the ended archive.
            updateArchiveReturnBookmark()

            val container = AppContainer.get(this@PlayerActivity)
            val db = container.db
            
            val nextEvent = withContext(Dispatchers.IO) { 
                db.epgDao().getCurrentEvent(epgChannelId, absoluteTimeMs) 
            }

            if (nextEvent != null && isEventWithinArchiveWindow(currentChannel, nextEvent.end, System.currentTimeMillis())) {
                // Clamped at 0 in case absoluteTimeMs falls before the event's start.
                val localOffsetMs = (absoluteTimeMs - nextEvent.start).coerceAtLeast(0L)
                L.d("PlayerActivity", "Continuous Recovery: event='${nextEvent.title}', absTime=$absoluteTimeMs, offset=$localOffsetMs")
                playGuideEvent(nextEvent, currentChannel, initialOffsetMs = localOffsetMs)
            } else {
                L.d("PlayerActivity", "Archive Recovery: jumping to live pool for '${currentChannel.name}'")
                playLiveChannel(currentChannel, keepBookmarks = true)
            }
        }
    }

    private fun saveVodProgress() {
        val player = manager.player ?: return
        // Values are read here, before the IO launch, because the player must be read on its own
        // thread.
        val pos = player.currentPosition
        val vodId = currentVodId
        // currentVodId is -1 when no VOD is playing. A zero position is not saved.
        if (pos <= 0 || vodId <= 0) return
        
        lifecycleScope.launch(Dispatchers.IO) {
            val container = AppContainer.get(this@PlayerActivity)
            container.db.vodDao().insertProgress(
                VodProgressEntity(vodId, pos, System.currentTimeMillis())
            )
            L.d("PlayerActivity", "Saved VOD progress: id=$vodId, pos=$pos")
        }
    }

    companion object {
        /**
         * A new instance is made on each access because SimpleDateFormat isn't thread-safe.
         */
        private val guideWeekdayFormat: SimpleDateFormat
            get() = SimpleDateFormat("EEEE", Locale.getDefault())
        private val guideDayMonthFormat: SimpleDateFormat
            get() = SimpleDateFormat("d.M", Locale.getDefault())
        private val playlistSyncFormat: SimpleDateFormat
            get() = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault())
    }
}
