package com.brivetor.app.player

import android.media.AudioManager
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import com.brivetor.app.R
import com.brivetor.app.utils.L
import com.brivetor.app.utils.Prefs

// Covers the time-format and frozen-frame menus, starting ExoPlayer playback, the resolution label,
// and the key handling.
// Members used here but declared with the rest of PlayerActivity:
//   private fun performRefreshBottomInfo()
//   fun showInfoOverlayTemporarily()
//   private fun showVodInfoOverlayTemporarily()
//   private fun refreshVodInfoOverlay()
//   fun openGuideOverlay(...)  (three parameters, all with defaults)
//   private fun hideGuideOverlay()
//   fun seekArchiveBy(deltaMs: Long, ...): Boolean  (second parameter has a default)
//   private fun seekM3uVodBy(deltaMs: Long): Boolean
//   private fun zapRelativeChannel(step: Int)
//   private fun openLiveAudioMenu()
//   private fun openArchiveAudioMenu()
//   private fun openVodListBack()
//   private fun openVodPlaybackMenu()
//   private fun openVodAudioQuickMenu()
//   private fun showVodMenu(title: String, rows: List<VodPlaybackMenuRow>, vodMenuActions: List<() -> Unit>, selectedIndex: Int)
//   fun hideVodPlaybackMenuOverlay()
//   private fun handleVodMenuKeyDown(keyCode: Int): Boolean
class PlayerActivity : AppCompatActivity() {
    private lateinit var playerView: PlayerView
    private lateinit var manager: ExoPlayerManager
    private lateinit var audioManager: AudioManager

    private lateinit var guideOverlay: LinearLayout
    private lateinit var infoOverlay: LinearLayout
    private lateinit var vodMenuOverlay: LinearLayout

    private var isVodPlayback: Boolean = false
    private var isM3uVodFile: Boolean = false

    private var isLongPressSeeking: Boolean = false
    private var seekingAccumulatedDeltaMs: Long = 0L
    private var lastBackPressedAtMs: Long = 0L

    private var archiveRetryCount: Int = 0
    private var isArchivePlayback: Boolean = false

    private var lastTimeFormatMenuIndex: Int = 0

    private val playerListener = object : Player.Listener {}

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

    private enum class PlaybackMenuContext {
        VOD,
        LIVE_SETTINGS,
        LIVE_QUICK_AUDIO,
        ARCHIVE_QUICK_AUDIO
    }

    private var vodMenuScreen: VodMenuScreen = VodMenuScreen.ROOT
    private var playbackMenuContext: PlaybackMenuContext = PlaybackMenuContext.VOD
    private var pendingCenterPress: Boolean = false

    private fun showTimeFormatMenu() {
        // The order must match timeFormatLabels: index 0 is 24 h (true), index 1 is 12 h (false).
        val modes = listOf(true, false)
        val timeFormatLabels = listOf(
            getString(R.string.time_format_24h),
            getString(R.string.time_format_12h)
        )

        val current = Prefs.loadUse24HourFormat(this)
        // A Boolean is always found in this list; the clamp only keeps the index from going
        // negative.
        val selectedIdx = modes.indexOf(current).coerceAtLeast(0)

        playbackMenuContext = PlaybackMenuContext.LIVE_SETTINGS
        vodMenuScreen = VodMenuScreen.TIME_FORMAT

        val rows = timeFormatLabels.mapIndexed { idx, title ->
            VodPlaybackMenuRow(
                title = title,
                isSelected = idx == selectedIdx,
                playEnabled = true
            )
        }

        val actions = modes.mapIndexed { idx, mode ->
            {
                lastTimeFormatMenuIndex = idx
                Prefs.saveUse24HourFormat(this, mode)
                hideVodPlaybackMenuOverlay()
                showInfoOverlayTemporarily()
            }
        }

        showVodMenu(
            getString(R.string.menu_time_format),
            rows,
            actions,
            lastTimeFormatMenuIndex.coerceAtMost(rows.lastIndex)
        )
    }

    private fun showFrozenFrameMenu() {
        // The order must match frozenFrameLabels: false is the black screen, true keeps the frozen
        // frame.
        val modes = listOf(false, true)
        val frozenFrameLabels = listOf(
            getString(R.string.frozen_frame_black),
            getString(R.string.frozen_frame_enabled)
        )

        val isFrozenEnabled = Prefs.loadFrozenFrameEnabled(this)
        val idx = modes.indexOf(isFrozenEnabled).coerceAtLeast(0)

        playbackMenuContext = PlaybackMenuContext.LIVE_SETTINGS
        vodMenuScreen = VodMenuScreen.FROZEN_FRAME

        val rows = frozenFrameLabels.mapIndexed { i, title ->
            VodPlaybackMenuRow(
                title = title,
                isSelected = i == idx,
                playEnabled = true
            )
        }

        val actions = modes.map { mode ->
            {
                Prefs.saveFrozenFrameEnabled(this, mode)
                hideVodPlaybackMenuOverlay()
                showInfoOverlayTemporarily()
            }
        }

        showVodMenu(getString(R.string.menu_frozen_frame), rows, actions, idx)
    }

    private fun startExoPlayback(url: String, startPositionMs: Long = 0L) {
        L.d("PlayerActivity", "Starting ExoPlayback: url=$url, pos=$startPositionMs, isArchive=$isArchivePlayback, retryCount=$archiveRetryCount")
        val isFrozenFrameEnabled = Prefs.loadFrozenFrameEnabled(this)
        // With frozen frame on, the view keeps the last frame across the player reset. The old
        // player is also not stopped or cleared, so that frame stays on screen until the new
        // stream draws.
        playerView.setKeepContentOnPlayerReset(isFrozenFrameEnabled)

        playerView.player?.let {
            if (!isFrozenFrameEnabled) {
                it.stop()
                it.clearMediaItems()
            }
            // The listener comes off the old player before it is added to the new one, so
            // callbacks never arrive twice.
            it.removeListener(playerListener)
        }

        // Both VOD and archive streams are treated as seekable on-demand content. Only live
        // channels pass false.
        val isOnDemand = isVodPlayback || isArchivePlayback
        manager.initPlayer(url, isOnDemand, startPositionMs)
        val newPlayer = manager.getPlayer()
        playerView.player = newPlayer
        newPlayer?.addListener(playerListener)
    }

    private fun resolveResolutionText(): String {
        val player = manager.getPlayer()
        // A zero height means the size is not known yet. The decoded video size is tried first,
        // then the format height, and if neither is known the result is empty. For example, a
        // height of 1080 gives "1080p".
        val videoHeight = player?.videoSize?.height?.takeIf { it > 0 }
            ?: player?.videoFormat?.height?.takeIf { it > 0 }

        return if (videoHeight != null) {
            "$videoHeight" + "p"
        } else {
            ""
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        val player = manager.getPlayer()
        if (guideOverlay.visibility == View.VISIBLE) {
            // While the guide is open, only these keys close it. Every other key goes to the
            // default handling.
            if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_ESCAPE || keyCode == KeyEvent.KEYCODE_INFO) {
                hideGuideOverlay()
                return true
            }
            return super.onKeyDown(keyCode, event)
        }

        if (vodMenuOverlay.visibility == View.VISIBLE) {
            // The playback menu takes every key, whether it handles it or not.
            return handleVodMenuKeyDown(keyCode)
        }

        // Back or Escape only hides the info overlay. Other keys fall through to normal handling.
        if (infoOverlay.visibility == View.VISIBLE && (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE)) {
            infoOverlay.visibility = View.GONE
            return true
        }

        // Long-press step size: for the first five repeats each step is 1x, after that 3x. For a
        // 10 s step, repeats 1 to 5 add 10 s each and later repeats add 30 s each; for a 60 s
        // archive step, later repeats add 180 s each.
        fun isRepeat() = (event?.repeatCount ?: 0) > 0
        fun repeatFactor() = if ((event?.repeatCount ?: 0) <= 5) 1 else 3

        fun playPause() {
            // With no player this does nothing. Otherwise it toggles between playing and paused.
            player?.playWhenReady = player?.playWhenReady?.not() ?: false
        }

        fun seekBack10() {
            // The seek is clamped so it never goes before 0.
            player?.let { it.seekTo((it.currentPosition - 10_000L).coerceAtLeast(0L)) }
        }

        fun seekFwd10() {
            player?.let { p ->
                val target = p.currentPosition + 10_000L
                val duration = p.duration
                // An unknown duration is not positive, so the forward seek has no upper limit. A
                // known duration caps the target at the end.
                p.seekTo(target.coerceAtMost(if (duration > 0) duration else Long.MAX_VALUE))
            }
        }

        fun seekBackVod() {
            if (isRepeat()) {
                // While the key repeats, nothing is seeked here. The delta only builds up in
                // seekingAccumulatedDeltaMs and the overlay is refreshed, so the stream is not
                // re-buffered on every repeat.
                isLongPressSeeking = true
                seekingAccumulatedDeltaMs -= 10_000L * repeatFactor()
                refreshVodInfoOverlay()
            } else {
                seekBack10()
            }
        }

        fun seekFwdVod() {
            if (isRepeat()) {
                isLongPressSeeking = true
                seekingAccumulatedDeltaMs += 10_000L * repeatFactor()
                refreshVodInfoOverlay()
            } else {
                seekFwd10()
            }
        }

        if (isVodPlayback) {
            when (keyCode) {
                KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_ESCAPE -> {
                    openVodListBack()
                    return true
                }
                KeyEvent.KEYCODE_MENU -> {
                    openVodPlaybackMenu()
                    return true
                }
                KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_DPAD_CENTER -> {
                    playPause()
                    showVodInfoOverlayTemporarily()
                    return true
                }
                KeyEvent.KEYCODE_INFO, KeyEvent.KEYCODE_DPAD_UP -> {
                    showVodInfoOverlayTemporarily()
                    return true
                }
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    openVodAudioQuickMenu()
                    return true
                }
                KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_MEDIA_REWIND -> {
                    seekBackVod()
                    showVodInfoOverlayTemporarily()
                    return true
                }
                KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD -> {
                    seekFwdVod()
                    showVodInfoOverlayTemporarily()
                    return true
                }
            }
            // During VOD every key is consumed, including unlisted ones such as volume, so they
            // never reach the system.
            return true
        }

        when (keyCode) {
            KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_ESCAPE -> {
                val now = System.currentTimeMillis()
                // A second Back within 2 s closes the player. Otherwise the time is stored and a
                // hint is shown.
                if (now - lastBackPressedAtMs < 2_000L) {
                    finish()
                } else {
                    lastBackPressedAtMs = now
                    Toast.makeText(this, getString(R.string.press_back_again_to_exit), Toast.LENGTH_SHORT).show()
                }
                return true
            }
            KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_DPAD_CENTER -> {
                // Tracking lets the key-up or long-press step recognize this press. No action is
                // taken on key-down.
                event?.startTracking()
                pendingCenterPress = true
                return true
            }
            KeyEvent.KEYCODE_MENU -> {
                openGuideOverlay()
                return true
            }
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> {
                playPause()
                showInfoOverlayTemporarily()
                return true
            }
            KeyEvent.KEYCODE_INFO, KeyEvent.KEYCODE_DPAD_UP -> {
                showInfoOverlayTemporarily()
                return true
            }
            KeyEvent.KEYCODE_DPAD_DOWN -> {
                if (!isArchivePlayback) openLiveAudioMenu() else openArchiveAudioMenu()
                return true
            }
            KeyEvent.KEYCODE_DPAD_LEFT -> {
                // In archive playback a step is 60 s, in an M3U file a step is 10 s, and in live
                // playback Left/Right switch channel.
                if (isArchivePlayback) {
                    if (isRepeat()) {
                        isLongPressSeeking = true
                        seekingAccumulatedDeltaMs -= (60_000L * repeatFactor())
                        performRefreshBottomInfo()
                    } else {
                        seekArchiveBy(-60_000L)
                    }
                } else if (isM3uVodFile) {
                    if (isRepeat()) {
                        isLongPressSeeking = true
                        seekingAccumulatedDeltaMs -= (10_000L * repeatFactor())
                        refreshVodInfoOverlay()
                    } else {
                        seekM3uVodBy(-10_000L)
                    }
                } else {
                    zapRelativeChannel(-1)
                    showInfoOverlayTemporarily()
                }
                return true
            }
            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                if (isArchivePlayback) {
                    if (isRepeat()) {
                        isLongPressSeeking = true
                        seekingAccumulatedDeltaMs += (60_000L * repeatFactor())
                        performRefreshBottomInfo()
                    } else {
                        seekArchiveBy(60_000L)
                    }
                } else if (isM3uVodFile) {
                    if (isRepeat()) {
                        isLongPressSeeking = true
                        seekingAccumulatedDeltaMs += (10_000L * repeatFactor())
                        refreshVodInfoOverlay()
                    } else {
                        seekM3uVodBy(10_000L)
                    }
                } else {
                    zapRelativeChannel(1)
                    showInfoOverlayTemporarily()
                }
                return true
            }
            KeyEvent.KEYCODE_MEDIA_FAST_FORWARD -> {
                // The archive seek is tried first; if it returns false, a plain 10 s seek is used.
                if (!seekArchiveBy(60_000L)) {
                    seekFwd10()
                    showInfoOverlayTemporarily()
                }
                return true
            }
            KeyEvent.KEYCODE_MEDIA_REWIND -> {
                if (!seekArchiveBy(-60_000L)) {
                    seekBack10()
                    showInfoOverlayTemporarily()
                }
                return true
            }
            KeyEvent.KEYCODE_CHANNEL_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS -> {
                zapRelativeChannel(-1)
                showInfoOverlayTemporarily()
                return true
            }
            KeyEvent.KEYCODE_CHANNEL_UP, KeyEvent.KEYCODE_MEDIA_NEXT -> {
                zapRelativeChannel(1)
                showInfoOverlayTemporarily()
                return true
            }
            KeyEvent.KEYCODE_VOLUME_UP -> {
                // Flag 0 shows no system volume UI; the info overlay is shown instead.
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0)
                showInfoOverlayTemporarily()
                return true
            }
            KeyEvent.KEYCODE_VOLUME_DOWN -> {
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0)
                showInfoOverlayTemporarily()
                return true
            }
        }
        // Keys not handled above get the default Activity handling.
        return super.onKeyDown(keyCode, event)
    }

}
