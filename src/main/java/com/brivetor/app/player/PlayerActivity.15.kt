package com.brivetor.app.player

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import com.brivetor.app.R
import com.brivetor.app.utils.Prefs

class PlayerActivity : AppCompatActivity() {

    private enum class PlaybackMenuContext {
        VOD,
        LIVE_SETTINGS,
        LIVE_QUICK_AUDIO,
        ARCHIVE_QUICK_AUDIO,
    }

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
        MAIN_MENU,
    }


    /**
     * Empty until a stream starts; the live settings actions restart playback with this URL.
     */
    private var currentPlaybackUrl = ""


    private var lastLanguageMenuIndex: Int = 0
    private var vodMenuScreen: VodMenuScreen = VodMenuScreen.ROOT
    private var playbackMenuContext: PlaybackMenuContext = PlaybackMenuContext.VOD

    private fun showLiveBufferMenu() {
        val steps = intArrayOf(0, 500, 1000, 2000, 3000, 5000, 10000)
        // A stored value outside the steps gives -1 from indexOf, so the first row (0, the
        // default) is marked instead.
        val cur = steps.indexOf(Prefs.loadStreamBufferMs(this)).coerceAtLeast(0)
        playbackMenuContext = PlaybackMenuContext.LIVE_SETTINGS
        vodMenuScreen = VodMenuScreen.BUFFER
        val title = getString(R.string.menu_stream_buffer)

        val rows    = List(steps.size) { i ->
            val ms = steps[i]
            val primary = when {
                ms == 0 -> getString(R.string.menu_buffer_default)
                // Values under a second are shown in milliseconds and the rest in whole seconds,
                // so 500 shows as 500 and 2000 as 2.
                ms < 1000 -> getString(R.string.menu_buffer_ms, ms)
                else -> getString(R.string.menu_buffer_seconds, ms / 1000)
            }
            VodPlaybackMenuRow(primary, i == cur, true)
        }
        // Actions are index-aligned with rows, so both lists must keep the same length and order.
        val actions = List(steps.size) { i ->
            fun () {
                Prefs.saveStreamBufferMs(this, steps[i])
                // Playback restarts on the current URL after the new buffer is saved.
                startExoPlayback(currentPlaybackUrl)
                hideVodPlaybackMenuOverlay()
                showInfoOverlayTemporarily(); Unit }
        }
        showVodMenu(title, rows, actions, cur)
    }

    private fun showLiveDecoderMenu() {
        val vals   = intArrayOf(0, 1, 2)
        val labels = listOf(
            getString(R.string.menu_decoder_off),
            getString(R.string.menu_decoder_auto),
            getString(R.string.menu_decoder_prefer)
        )
        // A stored mode outside 0..2 marks the third row (2) as current.
        val cur = vals.indexOf(Prefs.loadDecoderModeLive(this)).let { if (it < 0) 2 else it }
        playbackMenuContext = PlaybackMenuContext.LIVE_SETTINGS
        vodMenuScreen = VodMenuScreen.DECODER_MODE
        val title = getString(R.string.menu_video_decoder_tv)

        val rows    = labels.mapIndexed { i, l -> VodPlaybackMenuRow(l, i == cur, true) }
        val actions = vals.map { v ->
            fun () {
                Prefs.saveDecoderModeLive(this, v)
                startExoPlayback(currentPlaybackUrl)
                hideVodPlaybackMenuOverlay()
                showInfoOverlayTemporarily(); Unit }
        }
        showVodMenu(title, rows, actions, cur)
    }

    /** VOD decoder mode, stored separately from the live one. */
    private fun showVodDecoderMenu() {
        val vals   = intArrayOf(0, 1, 2)
        val labels = listOf(
            getString(R.string.menu_decoder_off),
            getString(R.string.menu_decoder_auto),
            getString(R.string.menu_decoder_prefer)
        )
        val cur = vals.indexOf(Prefs.loadDecoderModeVod(this)).let { if (it < 0) 2 else it }
        playbackMenuContext = PlaybackMenuContext.LIVE_SETTINGS
        vodMenuScreen = VodMenuScreen.DECODER_MODE
        val title = getString(R.string.menu_video_decoder_vod)

        val rows    = labels.mapIndexed { i, l -> VodPlaybackMenuRow(l, i == cur, true) }
        // Unlike the live decoder menu, this action saves without restarting playback.
        val actions = vals.map { v -> fun () { Prefs.saveDecoderModeVod(this, v); hideVodPlaybackMenuOverlay(); showInfoOverlayTemporarily(); Unit } }
        showVodMenu(title, rows, actions, cur)
    }

    /** Auto-refresh interval, offered in hours. */
    private fun showLiveRefreshIntervalMenu() {
        val hours = listOf(1, 2, 4, 6, 8, 12, 24, 48, 72)
        // Stored minutes are cut to whole hours, so 90 minutes reads as 1 h, while 30 minutes
        // gives 0, matches no row and falls back to index 3 (6 h).
        val curH = Prefs.loadRefreshMinutes(this) / 60
        val cur = hours.indexOf(curH).let { if (it < 0) 3 else it }
        playbackMenuContext = PlaybackMenuContext.LIVE_SETTINGS
        vodMenuScreen = VodMenuScreen.REFRESH
        val title = getString(R.string.menu_refresh_interval)

        val rows = hours.mapIndexed { i, h ->
            VodPlaybackMenuRow(getString(R.string.menu_refresh_hours, h), i == cur, true)
        }
        val actions = hours.map { h ->
            fun () {
                // Saved in minutes, so 48 h is stored as 2880.
                Prefs.saveRefreshMinutes(this, h * 60)
                hideVodPlaybackMenuOverlay()
                showInfoOverlayTemporarily(); Unit }
        }
        showVodMenu(title, rows, actions, cur)
    }

    /** How many days of TV guide data to keep. */
    private fun showLiveEpgRetentionMenu() {
        val days = listOf(1, 2, 3, 4, 5, 7, 10, 14, 30)
        // A stored value not in the list marks the second row (2 days).
        val cur = days.indexOf(Prefs.loadEpgRetentionDays(this)).let { if (it < 0) 1 else it }
        playbackMenuContext = PlaybackMenuContext.LIVE_SETTINGS
        vodMenuScreen = VodMenuScreen.EPG_RETENTION
        val title = getString(R.string.menu_epg_retention)

        val rows = days.mapIndexed { i, d ->
            val primary = if (d == 1) getString(R.string.menu_retention_days_one, d)
            else getString(R.string.menu_retention_days_many, d)
            VodPlaybackMenuRow(primary, i == cur, true)
        }
        val actions = List(days.size) { i ->
            fun () {
                Prefs.saveEpgRetentionDays(this, days[i])
                hideVodPlaybackMenuOverlay()
                showInfoOverlayTemporarily(); Unit }
        }
        showVodMenu(title, rows, actions, cur)
    }

    /** In-app language picker. */
    private fun showLanguageMenu() {
        val locales = listOf(
            "en" to "English",
            "cs" to "Čeština",
            "sk" to "Slovenčina",
            "pl" to "Polski",
            "hu" to "Magyar",
            "de" to "Deutsch",
            "es" to "Español",
            "it" to "Italiano",
            "ru" to "Русский",
            "fr" to "Français",
            "ro" to "Română",
            "ar" to "العربية",
        )
        // An empty application locale list means no in-app choice and is treated as English; a
        // language not offered gives -1, so the English row is marked.
        val cur = locales.indexOfFirst { tag ->
            val list = AppCompatDelegate.getApplicationLocales()
            if (list.isEmpty) tag.first == "en"
            else tag.first == (list[0]?.language ?: "en")
        }.coerceAtLeast(0)
        playbackMenuContext = PlaybackMenuContext.LIVE_SETTINGS
        vodMenuScreen = VodMenuScreen.LANGUAGE
        val title = getString(R.string.setting_language)

        val rows    = locales.mapIndexed { i, (_, name) -> VodPlaybackMenuRow(name, i == cur, true) }
        val actions = List(locales.size) { i ->
            fun () {
                lastLanguageMenuIndex = i
                // Applying application locales through AppCompatDelegate can recreate the
                // activity.
                AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(locales[i].first))
                hideVodPlaybackMenuOverlay()
            }
        }
        showVodMenu(title, rows, actions, cur)
    }

}
