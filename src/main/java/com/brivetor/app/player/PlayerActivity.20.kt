package com.brivetor.app.player

import androidx.appcompat.app.AppCompatActivity
import com.brivetor.app.db.CategoryEntity
import com.brivetor.app.db.ChannelEntity
import com.brivetor.app.db.EpgEntity
import com.brivetor.app.db.SeriesEntity
import com.brivetor.app.db.VodEntity

class PlayerActivity : AppCompatActivity() {

    /**
     * Keyed by channel id, so this holds at most one guide entry per channel; a later put for the
     * same id replaces the earlier entry.
     */
    private val currentEpgByChannelId = mutableMapOf<String, EpgEntity>()

    // Guide state kept in memory together with the sync times it was built from.
    private data class GuideMemorySnapshot(
        val playlistSyncAtMs: Long,
        val epgSyncAtMs: Long,
        val categoryNameById: Map<String, String>,
        val categories: List<GuideCategoryRowUi>,
        val channels: List<ChannelEntity>,
        val currentEpgByChannelId: Map<String, EpgEntity>,
        val loadedAtMs: Long
    )

    // Data loaded for the guide in one pass.
    data class GuideLoadPayload(
        val categories: List<CategoryEntity>,
        val channels: List<ChannelEntity>,
        val vodItems: List<VodEntity>,
        val seriesItems: List<SeriesEntity>,
        val nowMs: Long
    )

    /**
     * Enum ordinals follow declaration order, so reordering these panes changes any ordinal-based
     * comparison.
     */
    private enum class GuidePane {
        CATEGORIES, CHANNELS, EVENTS
    }

    private enum class PlaybackMenuContext {
        VOD,
        LIVE_SETTINGS,
        LIVE_QUICK_AUDIO,
        ARCHIVE_QUICK_AUDIO
    }

    /**
     * ROOT is declared first, so it has ordinal 0.
     */
    private enum class VodMenuScreen {
        ROOT,
        AUDIO,
        SUBTITLE,
        SPEED,
        BUFFER,
        REFRESH,
        EPG_RETENTION,
        DECODER_MODE,
        LANGUAGE,
        TIME_FORMAT,
        FROZEN_FRAME,
        MAIN_MENU
    }

}
