package com.brivetor.app.player

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.brivetor.app.R
import com.brivetor.app.db.ChannelEntity
import com.brivetor.app.db.EpgEntity
import com.brivetor.app.sync.PlaylistRefreshScheduler
import com.brivetor.app.ui.about.AboutActivity
import com.brivetor.app.utils.L
import com.brivetor.app.utils.Prefs
import com.brivetor.app.utils.XtreamUrlBuilder
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class PlayerActivity : AppCompatActivity() {
    private enum class VodMenuScreen { ROOT, AUDIO, SUBTITLE, SPEED, BUFFER, REFRESH, EPG_RETENTION, DECODER_MODE, LANGUAGE, TIME_FORMAT, FROZEN_FRAME, MAIN_MENU }
    private enum class PlaybackMenuContext { VOD, LIVE_SETTINGS, LIVE_QUICK_AUDIO, ARCHIVE_QUICK_AUDIO }

    private lateinit var manager: ExoPlayerManager
    private var currentChannelId: Int = 0
    internal var currentPlaybackUrl: String = ""
    private var isArchivePlayback: Boolean = false
    private var isM3uVodFile: Boolean = false
    internal var archiveStartMs: Long = 0L
    internal var archiveEndMs: Long = 0L
    private var archiveSeekOffsetMs: Long = 0L
    private var seekingAccumulatedDeltaMs: Long = 0L
    private var lastLiveSettingsMenuIndex: Int = 0
    private var vodMenuScreen: VodMenuScreen = VodMenuScreen.ROOT
    private var playbackMenuContext: PlaybackMenuContext = PlaybackMenuContext.VOD
    private val allGuideChannels: MutableList<ChannelEntity> = mutableListOf()
    private var refreshInfoJob: Job? = null
    private var lastDisplayedArchiveEvent: EpgEntity? = null
    private var currentChannelStreamUrl: String? = null

    /**
     * Returns false only when no archive is playing, so the caller can try another handler.
     * Otherwise the key is always consumed. With finalize false the new position is only previewed
     * in the info bar and the stream is not restarted.
     */
    private fun seekArchiveBy(deltaMs: Long, finalize: Boolean): Boolean {
        if (!isArchivePlayback) return false
        val totalDuration = (archiveEndMs - archiveStartMs).coerceAtLeast(0L)
        val exoPlayer = manager.player

        // Catch-up seek via URL replacement
        val startM = archiveStartMs
        if (startM > 0 && totalDuration > 0 && !currentChannelStreamUrl.isNullOrBlank()) {
            val isM3u = Prefs.loadPlaylistType(this) == "m3u"
            
            val currentPlayerPos = exoPlayer?.currentPosition ?: 0L
            // After a URL replacement the player restarts at zero, so the real position in the
            // window is the stored offset plus the player position. Example: offset 600,000 plus
            // position 120,000 gives 720,000. A delta of +30,000 then gives 750,000.
            val baseCurrentOffset = (archiveSeekOffsetMs + currentPlayerPos).coerceIn(0L, totalDuration)
            val nextPos = (baseCurrentOffset + deltaMs).coerceIn(0L, totalDuration)
            // The seek is already clamped at an edge of the window, so the stream is not
            // restarted.
            if (nextPos == baseCurrentOffset) {
                showInfoOverlayTemporarily()
                return true
            }

            // Xtream: derive a /live/ base URL when the stream URL is not one
            val baseArchiveUrl = currentChannelStreamUrl.takeIf { isM3u || (!it.isNullOrBlank() && it.contains("/live/", ignoreCase = true)) }
                ?: (currentChannelStreamUrl
                    ?.takeIf { it.isNotBlank() }
                    ?.let { guessLiveUrlFromTimeshift(it) }
                    ?: run {
                        val login = Prefs.loadLogin(this@PlayerActivity)
                        val ch = allGuideChannels.firstOrNull { it.id == currentChannelId }
                        if (login != null && ch != null) XtreamUrlBuilder.live(login.third, login.first, login.second, ch.id) else currentChannelStreamUrl
                    })

            L.d("PlayerActivity", "Catchup Seek Calc: start=${startM}, prevOff=${archiveSeekOffsetMs}, playerPos=${currentPlayerPos}, newOff=${nextPos}, window=${totalDuration}, base=${baseArchiveUrl}")

            // Drop the cached event and any pending refresh so the info bar shows the new offset.
            lastDisplayedArchiveEvent = null
            refreshInfoJob?.cancel()
            if (!finalize) {
                performRefreshBottomInfo()
                return true
            }
            // The offset is committed only on finalize. Previews keep adding the delta to the old
            // offset.
            archiveSeekOffsetMs = nextPos
            seekingAccumulatedDeltaMs = 0L
            // Seeking to or past the end of the window ends the archive instead of requesting an
            // empty stream.
            if (nextPos >= totalDuration) {
                handleArchivePlaybackEnded()
                return true
            }
            val seekStartMs = startM + nextPos
            
            val newUrl = if (isM3u) {
                // M3U timeshift: ?utc=X&lutc=Y
                val nowSecs = System.currentTimeMillis() / 1000L
                // baseArchiveUrl cannot be null here because the stream URL was checked non-blank
                // above. The old query is dropped so utc and lutc are not repeated.
                val baseLiveUrl = baseArchiveUrl!!.substringBefore('?')
                "$baseLiveUrl?utc=${seekStartMs / 1000L}&lutc=$nowSecs"
            } else {
                // Standard Xtream Timeshift
                val durationMin = ((archiveEndMs - seekStartMs).coerceAtLeast(60_000L) / 60_000L) + 5L
                // Build the catch-up URL from the live URL, else from the saved login
                val fixedBase = XtreamUrlBuilder.catchupFromLiveUrl(baseArchiveUrl!!, seekStartMs, durationMin)
                    ?: run {
                        val login = Prefs.loadLogin(this@PlayerActivity)
                        if (login != null) XtreamUrlBuilder.catchup(login.third, login.first, login.second, currentChannelId, seekStartMs, durationMin) else null
                    }
                fixedBase
            }

            if (!newUrl.isNullOrBlank()) {
                L.d("PlayerActivity", "Catchup Seek EXEC: url=$newUrl")
                currentPlaybackUrl = newUrl
                startExoPlayback(newUrl)
                showInfoOverlayTemporarily()
                return true
            }
        }

        // Plain in-stream seek, used when no catch-up URL could be built. The bound is the player
        // duration, else the window, else unbounded.
        if (exoPlayer != null) {
            val endBound = exoPlayer.duration.takeIf { it > 0L } ?: totalDuration.takeIf { it > 0L } ?: Long.MAX_VALUE
            exoPlayer.seekTo((exoPlayer.currentPosition + deltaMs).coerceIn(0L, endBound))
            showInfoOverlayTemporarily()
        }
        return true
    }

    /** M3U VOD: стандартная перемотка внутри уже открытого файла. */
    private fun seekM3uVodBy(deltaMs: Long): Boolean {
        // Returns true even without a player or a known duration, so the key is consumed without
        // seeking.
        if (!isM3uVodFile) return false
        val exoPlayer = manager.player ?: return true
        val endBound = exoPlayer.duration.takeIf { it > 0L } ?: return true
        exoPlayer.seekTo((exoPlayer.currentPosition + deltaMs).coerceIn(0L, endBound))
        showInfoOverlayTemporarily()
        return true
    }

    /**
     * Without a saved login, zapping does nothing.
     */
    private fun zapRelativeChannel(step: Int) {
        val login = Prefs.loadLogin(this) ?: return
        lifecycleScope.launch {
            zapRelativeChannelBlock(step, this@PlayerActivity, login)
        }
    }

    private fun openPlayerSettingsMenu() { showLiveSettingsRootMenu() }

    private fun showMainMenuRootMenu() {
        playbackMenuContext = PlaybackMenuContext.LIVE_SETTINGS
        vodMenuScreen = VodMenuScreen.MAIN_MENU
        showVodMenu(
            title = getString(R.string.main_menu_title),
            rows = listOf(
                VodPlaybackMenuRow(getString(R.string.cat_settings), false),
                VodPlaybackMenuRow(getString(R.string.cat_device_info), false),
                VodPlaybackMenuRow(getString(R.string.about_app_title), false)
            ),
            vodMenuActions = listOf(
                { showLiveSettingsRootMenu() },
                { showDeviceInfoMenu() },
                { showAboutMenu() }
            ),
            selectedIndex = 0
        )
    }

    private fun showAboutMenu() {
        hideVodPlaybackMenuOverlay()
        startActivity(Intent(this, AboutActivity::class.java))
    }
    private fun openLiveAudioMenu() { showLiveAudioRootMenu() }
    private fun openArchiveAudioMenu() { showArchiveAudioRootMenu() }
    private fun showLiveSettingsRootMenu() {
        playbackMenuContext = PlaybackMenuContext.LIVE_SETTINGS
        vodMenuScreen = VodMenuScreen.ROOT
        val rows = listOf(
            VodPlaybackMenuRow(getString(R.string.menu_stream_buffer), false),
            VodPlaybackMenuRow(getString(R.string.menu_video_decoder_tv), false),
            VodPlaybackMenuRow(getString(R.string.menu_video_decoder_vod), false),
            VodPlaybackMenuRow(getString(R.string.menu_refresh_interval), false),
            VodPlaybackMenuRow(getString(R.string.menu_epg_retention), false),
            VodPlaybackMenuRow(getString(R.string.setting_language), false),
            VodPlaybackMenuRow(getString(R.string.menu_time_format), false),
            VodPlaybackMenuRow(getString(R.string.menu_frozen_frame), false),
            VodPlaybackMenuRow(getString(R.string.menu_reload_playlist), false, trailingShortLabel = true)
        )
        // The order of the actions must match the order of the rows. Each action stores its index
        // so the menu reopens on the same row.
        showVodMenu(
            title = getString(R.string.cat_settings),
            rows = rows,
            vodMenuActions = mutableListOf(
                { lastLiveSettingsMenuIndex = 0; showLiveBufferMenu() },
                { lastLiveSettingsMenuIndex = 1; showLiveDecoderMenu() },
                { lastLiveSettingsMenuIndex = 2; showVodDecoderMenu() },
                { lastLiveSettingsMenuIndex = 3; showLiveRefreshIntervalMenu() },
                { lastLiveSettingsMenuIndex = 4; showLiveEpgRetentionMenu() },
                { lastLiveSettingsMenuIndex = 5; showLanguageMenu() },
                { lastLiveSettingsMenuIndex = 6; showTimeFormatMenu() },
                { lastLiveSettingsMenuIndex = 7; showFrozenFrameMenu() },
                { 
                    lastLiveSettingsMenuIndex = 8
                    // Reload starts right away, then the menu closes and the info overlay is
                    // shown.
                    PlaylistRefreshScheduler.enqueueNow(this, true)
                    hideVodPlaybackMenuOverlay()
                    showInfoOverlayTemporarily()
                }
            ),
            selectedIndex = lastLiveSettingsMenuIndex.coerceAtMost(rows.lastIndex)
        )
    }
}
