package com.brivetor.app.player

import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.media3.common.C
import androidx.media3.common.MimeTypes
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import com.brivetor.app.R

class PlayerActivity : AppCompatActivity() {
    private var isVodPlayback: Boolean = false

    private lateinit var playerView: PlayerView
    private lateinit var infoOverlay: LinearLayout
    private lateinit var manager: ExoPlayerManager
    private var suppressMenuCenterUntilKeyUp: Boolean = false
    private lateinit var vodMenuOverlay: LinearLayout
    private lateinit var vodMenuTitleView: TextView
    private lateinit var vodMenuFooterView: TextView
    private lateinit var vodMenuRecycler: RecyclerView
    private lateinit var vodMenuAdapter: VodPlaybackMenuAdapter

    private var vodMenuRows: List<VodPlaybackMenuRow> = emptyList()
    private var vodMenuActions: List<() -> Unit> = emptyList()
    private var vodMenuSelectedIndex: Int = 0
    private var lastVodMenuIndex: Int = 0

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

    private fun showVodRootMenu() {
        // The label reflects playWhenReady when the menu is built. It does not update while the
        // menu stays open.
        val playPauseLabel = if (manager.player?.playWhenReady == true) {
            getString(R.string.action_pause)
        } else {
            getString(R.string.action_play)
        }
        playbackMenuContext = PlaybackMenuContext.VOD
        vodMenuScreen = VodMenuScreen.ROOT
        showVodMenu(
            title = getString(R.string.vod_title),
            rows = listOf(
                VodPlaybackMenuRow(playPauseLabel, false),
                VodPlaybackMenuRow(getString(R.string.audio_track_label), false),
                VodPlaybackMenuRow(getString(R.string.subtitle_track_label), false),
                VodPlaybackMenuRow(getString(R.string.menu_playback_speed), false)
            ),
            actions = listOf(
                {
                    manager.player?.let { p -> p.playWhenReady = !p.playWhenReady }
                    hideVodPlaybackMenuOverlay()
                },
                {
                    // Remembered so that the root menu reopens with this entry highlighted.
                    // Play/pause does not update it.
                    lastVodMenuIndex = 1
                    showAudioTrackDialog()
                },
                {
                    lastVodMenuIndex = 2
                    showSubtitleTrackDialog()
                },
                {
                    lastVodMenuIndex = 3
                    showSpeedDialog()
                }
            ),
            selectedIndex = lastVodMenuIndex
        )
    }

    private fun showAudioTrackDialog() {
        // Without a player this does nothing, and the current menu stays open.
        val player = manager.player ?: return
        val rows = mutableListOf<VodPlaybackMenuRow>()
        val actions = mutableListOf<() -> Unit>()
        var currentAudioIndex = 0

        for (group in player.currentTracks.groups) {
            // Each group's type is read from its first track's MIME type.
            val trackType = MimeTypes.getTrackType(group.getTrackFormat(0).sampleMimeType)
            if (trackType == C.TRACK_TYPE_AUDIO) {
                for (i in 0 until group.length) {
                    if (group.isTrackSupported(i)) {
                        val format = group.getTrackFormat(i)
                        val label = format.label ?: format.language ?: "Audio ${rows.size + 1}"
                        val override = TrackSelectionOverride(group.mediaTrackGroup, listOf(i))
                        if (group.isTrackSelected(i)) {
                            // Set before the row is added, so it equals that row's index. If
                            // several tracks report selected, the last one wins, and 0 is the
                            // default.
                            currentAudioIndex = rows.size
                        }
                        rows.add(VodPlaybackMenuRow(label, group.isTrackSelected(i), true))
                        actions.add {
                            // Audio overrides are cleared first, so only the chosen track's
                            // override remains.
                            player.trackSelectionParameters = player.trackSelectionParameters
                                .buildUpon()
                                .clearOverridesOfType(C.TRACK_TYPE_AUDIO)
                                .addOverride(override)
                                .build()
                            showActiveRootMenu()
                        }
                    }
                }
            }
        }

        // With no supported audio track, a toast is shown and the menu falls back to the active
        // root instead of showing an empty list.
        if (rows.isEmpty()) {
            Toast.makeText(this, getString(R.string.no_audio_tracks), Toast.LENGTH_SHORT).show()
            showActiveRootMenu()
            return
        }

        vodMenuScreen = VodMenuScreen.AUDIO
        showVodMenu(
            title = getString(R.string.audio_title),
            rows = rows,
            actions = actions,
            selectedIndex = currentAudioIndex
        )
    }

    private fun showSubtitleTrackDialog() {
        val player = manager.player ?: return
        val rows = mutableListOf<VodPlaybackMenuRow>()
        val actions = mutableListOf<() -> Unit>()

        // Off option
        rows.add(VodPlaybackMenuRow("Vypnuto", false, true))
        actions.add {
            val builder = player.trackSelectionParameters.buildUpon()
            // Removes text overrides only. Any other text-related parameters are left as they
            // were.
            builder.clearOverridesOfType(C.TRACK_TYPE_TEXT)
            player.trackSelectionParameters = builder.build()
            showActiveRootMenu()
        }

        var currentSubIndex = 0
        for (group in player.currentTracks.groups) {
            val trackType = MimeTypes.getTrackType(group.getTrackFormat(0).sampleMimeType)
            if (trackType == C.TRACK_TYPE_TEXT) {
                for (i in 0 until group.length) {
                    if (group.isTrackSupported(i)) {
                        val format = group.getTrackFormat(i)
                        // rows.size already counts the off row, so the first unlabeled subtitle is
                        // numbered 1. Audio has no such row and adds 1 instead.
                        val label = format.label ?: format.language ?: "Titulky ${rows.size}"
                        val override = TrackSelectionOverride(group.mediaTrackGroup, listOf(i))
                        if (group.isTrackSelected(i)) {
                            // The off row occupies index 0, so a selected subtitle is never at 0.
                            // With none selected, 0 points at the off row.
                            currentSubIndex = rows.size
                        }
                        rows.add(VodPlaybackMenuRow(label, group.isTrackSelected(i), true))
                        actions.add {
                            val builder = player.trackSelectionParameters.buildUpon()
                            builder.clearOverridesOfType(C.TRACK_TYPE_TEXT)
                            builder.addOverride(override)
                            player.trackSelectionParameters = builder.build()
                            showActiveRootMenu()
                        }
                    }
                }
            }
        }

        // The off row is current only when no subtitle track is selected
        val hasSelectedSubtitle = rows.drop(1).any { it.isCurrent }
        rows[0] = rows[0].copy(isCurrent = !hasSelectedSubtitle)

        vodMenuScreen = VodMenuScreen.SUBTITLE
        showVodMenu(
            title = getString(R.string.subtitle_title),
            rows = rows,
            actions = actions,
            selectedIndex = currentSubIndex
        )
    }

    private fun showSpeedDialog() {
        val player = manager.player ?: return
        val speeds = floatArrayOf(0.75f, 1.0f, 1.25f, 1.5f)
        val speedLabels = arrayOf("0.75x", "1.0x", "1.25x", "1.5x")
        val currentSpeed = player.playbackParameters.speed
        // Speeds are compared with a 0.01 tolerance rather than exact float equality. A speed not
        // in the list, such as 2.0, highlights 1.0x at index 1.
        val currentSpeedIndex = speeds
            .indexOfFirst { kotlin.math.abs(it - currentSpeed) < 0.01f }
            .takeIf { it >= 0 } ?: 1

        vodMenuScreen = VodMenuScreen.SPEED
        showVodMenu(
            title = getString(R.string.menu_playback_speed),
            rows = speedLabels.mapIndexed { index, label ->
                VodPlaybackMenuRow(label, index == currentSpeedIndex, true)
            },
            actions = speeds.map { speed ->
                {
                    player.setPlaybackParameters(PlaybackParameters(speed))
                    showActiveRootMenu()
                }
            },
            selectedIndex = currentSpeedIndex
        )
    }

    private fun showVodMenu(
        title: String,
        rows: List<VodPlaybackMenuRow>,
        actions: List<() -> Unit>,
        selectedIndex: Int
    ) {
        vodMenuTitleView.text = title
        vodMenuRows = rows
        vodMenuActions = actions
        // With empty rows, lastIndex is -1, and coerceIn(0, -1) would throw; the inner
        // coerceAtLeast keeps the range valid and yields index 0.
        vodMenuSelectedIndex = selectedIndex.coerceIn(0, rows.lastIndex.coerceAtLeast(0))
        vodMenuOverlay.visibility = View.VISIBLE
        infoOverlay.visibility = View.GONE
        playerView.hideController()
        // The controller is disabled only for VOD, so it cannot appear over the menu.
        if (isVodPlayback) {
            playerView.useController = false
        }
        vodMenuFooterView.visibility = View.GONE
        vodMenuAdapter.submitList(vodMenuRows, vodMenuSelectedIndex)
        vodMenuRecycler.scrollToPosition(vodMenuSelectedIndex)
        vodMenuRecycler.requestFocus()
    }

    internal fun hideVodPlaybackMenuOverlay() {
        vodMenuOverlay.visibility = View.GONE
        vodMenuFooterView.visibility = View.GONE
        // Emptied lists mark the menu as closed for handleVodMenuKeyDown and
        // findNextSelectableIndex.
        vodMenuRows = emptyList()
        vodMenuActions = emptyList()
        vodMenuSelectedIndex = 0
        if (isVodPlayback) {
            playerView.useController = false
            playerView.hideController()
        }
        playerView.requestFocus()
    }

    private fun selectVodMenuItem(index: Int) {
        if (index !in vodMenuActions.indices) return
        vodMenuSelectedIndex = index
        vodMenuAdapter.setSelectedIndex(index)
        val action = vodMenuActions[index] ?: return
        action()
    }

    private fun handleVodMenuKeyDown(keyCode: Int): Boolean {
        // A cleared menu (see hideVodPlaybackMenuOverlay) is treated as closed: any key hides the
        // overlay and is consumed.
        if (vodMenuRows.isEmpty()) {
            hideVodPlaybackMenuOverlay()
            return true
        }
        when (keyCode) {
            KeyEvent.KEYCODE_DPAD_UP -> {
                vodMenuSelectedIndex = findNextSelectableIndex(vodMenuSelectedIndex, -1)
                vodMenuAdapter.setSelectedIndex(vodMenuSelectedIndex)
                vodMenuRecycler.scrollToPosition(vodMenuSelectedIndex)
                return true
            }
            KeyEvent.KEYCODE_DPAD_DOWN -> {
                vodMenuSelectedIndex = findNextSelectableIndex(vodMenuSelectedIndex, 1)
                vodMenuAdapter.setSelectedIndex(vodMenuSelectedIndex)
                vodMenuRecycler.scrollToPosition(vodMenuSelectedIndex)
                return true
            }
            KeyEvent.KEYCODE_DPAD_CENTER,
            KeyEvent.KEYCODE_ENTER -> {
                // While this flag is set, center and enter are consumed without running the
                // highlighted row's action.
                if (suppressMenuCenterUntilKeyUp) return true
                selectVodMenuItem(vodMenuSelectedIndex)
                return true
            }
            KeyEvent.KEYCODE_DPAD_LEFT,
            KeyEvent.KEYCODE_ESCAPE,
            KeyEvent.KEYCODE_BACK -> {
                // From a submenu, back returns to the root of the current context. From the live
                // settings root it goes to the main menu, and from the main menu it closes and
                // reopens the guide.
                when (vodMenuScreen) {
                    VodMenuScreen.ROOT -> {
                        if (playbackMenuContext == PlaybackMenuContext.LIVE_SETTINGS) {
                            showMainMenuRootMenu()
                        } else {
                            hideVodPlaybackMenuOverlay()
                        }
                    }
                    VodMenuScreen.MAIN_MENU -> {
                        hideVodPlaybackMenuOverlay()
                        if (playbackMenuContext == PlaybackMenuContext.LIVE_SETTINGS) {
                            openGuideOverlay(toggleGuide = true, source = "shortcut_settings")
                        }
                    }
                    else -> showActiveRootMenu()
                }
                return true
            }
        }
        // Keys not handled above are still consumed while the menu is open, so they never reach
        // the player.
        return true
    }

    private fun findNextSelectableIndex(current: Int, direction: Int): Int {
        if (vodMenuRows.isEmpty()) return 0
        var index = current.coerceIn(0, vodMenuRows.lastIndex)
        repeat(vodMenuRows.size) {
            // Adding size keeps the sum non-negative so UP wraps. With 4 rows at index 0, (0 - 1 +
            // 4) % 4 = 3, the last row.
            index = (index + direction + vodMenuRows.size) % vodMenuRows.size
            // Rows without a matching action are skipped. The loop runs at most size steps, so it
            // ends even when no row is selectable.
            if (vodMenuActions.getOrNull(index) != null) return index
        }
        // If no row has an action, the selection stays where it was, clamped into range.
        return current.coerceIn(0, vodMenuRows.lastIndex)
    }

    /**
     * Track and speed actions return here, so each submenu goes back to the root that opened it.
     */
    private fun showActiveRootMenu() {
        when (playbackMenuContext) {
            PlaybackMenuContext.VOD -> showVodRootMenu()
            PlaybackMenuContext.LIVE_SETTINGS -> showLiveSettingsRootMenu()
            PlaybackMenuContext.LIVE_QUICK_AUDIO -> showLiveAudioRootMenu()
            PlaybackMenuContext.ARCHIVE_QUICK_AUDIO -> showArchiveAudioRootMenu()
        }
    }

}
