/*
 * Refreshes the settings screen for the view model's current playlist. It looks the playlist up by
 * playlistId, rebuilds the UI state from that playlist and the stored preferences in a single
 * state update, then reloads content. For Xtream playlists it also loads account info. When no
 * playlist matches the id, nothing is changed. Preferences are read three ways: typed accessors,
 * properties exposing a value, and raw prefs lookups that carry their own defaults.
 */
package app.settings

import app.catalog.Enigma2Playlist
import app.catalog.M3uPlaylist
import app.catalog.StalkerPlaylist
import app.catalog.XtreamPlaylist
import app.theme.Appearance
import app.theme.Layouts
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

/**
 * Holds only the view model, so each invocation reads playlistId, the store and the preferences
 * from it as they stand at that moment.
 */
internal class PlaylistSyncContinuation(private val viewModel: HomeViewModel) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // An id with no stored playlist makes the elvis return exit invoke at once, so neither the
        // state update nor the content reload runs.
        val found = viewModel.playlistStore.getPlaylist(viewModel.playlistId) ?: return
        // MutableStateFlow.update retries its lambda if the state changed concurrently. All the
        // preference reads below may therefore run more than once, and only the copy built on the
        // successful attempt is stored.
        viewModel.uiState.update { state ->
            val preferences = viewModel.preferences
            // playlistType is a when expression with no else branch, so it compiles only because
            // these four types cover every case. serverUrl tries the safe casts in order: for a
            // StalkerPlaylist the first two give null and portalUrl is used, while an M3uPlaylist
            // yields null. Each backdrop reads a custom int that defaults to 0 and a key that
            // defaults to "default"; the elvis maps a null getString result to "default" too. Raw
            // boolean flags default to true, except auto_frame_rate and vod_open_on_all, which
            // default to false. hiddenGroups and startChannel are looked up by playlistId.
            state.copy(
                playlistName = found.name,
                playlistType = when (found) {
                    is Enigma2Playlist -> "Enigma2 Receiver"
                    is XtreamPlaylist -> "Xtream Codes"
                    is M3uPlaylist -> "M3U Playlist"
                    is StalkerPlaylist -> "Stalker Portal"
                },
                serverUrl = (found as? XtreamPlaylist)?.serverUrl
                    ?: (found as? Enigma2Playlist)?.receiverUrl
                    ?: (found as? StalkerPlaylist)?.portalUrl,
                syncIntervalDays = preferences.readInt(7, "sync_interval_days"),
                catalogSort = preferences.catalogSort.value,
                catalogLayout = preferences.catalogLayout.value,
                accent = Appearance.accent(
                    preferences.prefs.getInt("appearance_custom_accent", 0),
                    preferences.accentKey.value
                ),
                theme = Appearance.theme(preferences.themeKey.value),
                font = Appearance.font(preferences.fontKey.value),
                contentLanguage = preferences.contentLanguage(),
                layout = Layouts.fromKey(preferences.layoutKey.value),
                uiScale = preferences.readInt(0, "appearance_ui_scale"),
                startScreen = preferences.startScreen.value,
                startCategory = preferences.startCategory.value,
                timeFormat = preferences.timeFormat.value,
                autoStartLastChannel = preferences.autoStartLastChannel.value,
                confirmExit = preferences.confirmExit.value,
                showClock = preferences.showClock(),
                hiddenGroups = preferences.hiddenGroups(viewModel.playlistId),
                startChannel = preferences.startChannel(viewModel.playlistId),
                gridColumns = preferences.gridColumns(),
                previewDelay = preferences.previewDelay.value,
                showChannelNumbers = preferences.showChannelNumbers(),
                homeBackdrop = Appearance.backdrop(
                    preferences.prefs.getInt("appearance_custom_home", 0),
                    preferences.prefs.getString("appearance_backdrop_home", "default") ?: "default"
                ),
                liveBackdrop = Appearance.backdrop(
                    preferences.prefs.getInt("appearance_custom_live", 0),
                    preferences.prefs.getString("appearance_backdrop_live", "default") ?: "default"
                ),
                guideHours = preferences.guideHours.value,
                guideBackdrop = Appearance.backdrop(
                    preferences.prefs.getInt("appearance_custom_guide", 0),
                    preferences.prefs.getString("appearance_backdrop_guide", "default") ?: "default"
                ),
                dateFormat = preferences.dateFormat.value,
                metadataApiKey = preferences.metadataApiKey(),
                ratingsApiKey = preferences.ratingsApiKey(),
                subtitlesApiKey = preferences.subtitlesApiKey(),
                subdlApiKey = preferences.subdlApiKey(),
                subsourceApiKey = preferences.subsourceApiKey(),
                mdblistApiKey = preferences.mdblistApiKey(),
                mdblistEnabled = preferences.prefs.getBoolean("mdblist_enabled", true),
                subdlEnabled = preferences.prefs.getBoolean("subdl_enabled", true),
                subsourceEnabled = preferences.prefs.getBoolean("subsource_enabled", true),
                playerEngine = preferences.playerEngine(),
                videoDecoder = preferences.videoDecoder(),
                bufferDuration = preferences.bufferDuration(),
                hardwareAcceleration = preferences.hardwareAcceleration(),
                audioOutput = preferences.audioOutput(),
                subtitleScale = preferences.subtitleScale(),
                aspectMode = preferences.aspectMode(),
                tunneledPlayback = preferences.tunneledPlayback(),
                playerAutoSwitchMpv = preferences.prefs.getBoolean("player_auto_switch_mpv", true),
                audioLanguage = preferences.audioLanguage(),
                autoFrameRate = preferences.prefs.getBoolean("auto_frame_rate", false),
                frameRateDelay = preferences.frameRateDelay(),
                autoResyncMinutes = preferences.readInt(0, "auto_resync_minutes"),
                homePopularEnabled = preferences.prefs.getBoolean("home_popular_enabled", true),
                resumeLiveTv = preferences.prefs.getBoolean("resume_live_tv", true),
                appVersion = viewModel.versionInfo.currentVersion(),
                updateAvailable = viewModel.updateChecker.hasUpdate(),
                adultContentVisible = preferences.adultContentVisible.value,
                parentalControlEnabled = preferences.parentalControlEnabled.value,
                parentalPin = preferences.parentalPin(),
                epgAutoUpdate = preferences.epgAutoUpdate.value,
                epgUpdateHours = preferences.epgUpdateHours.value,
                clockStyle = preferences.clockStyle.value,
                subtitleLanguage = preferences.subtitleLanguage(),
                subtitlesEnabled = preferences.subtitlesEnabled.value,
                skipIntroEnabled = preferences.prefs.getBoolean("skip_intro_enabled", true),
                autoPlayNextEpisode = preferences.prefs.getBoolean("auto_play_next_episode", true),
                seekStepSeconds = preferences.seekStepSeconds(),
                vodOpenOnAll = preferences.prefs.getBoolean("vod_open_on_all", false)
            )
        }
        // reloadContent is called only after the rebuilt state has been stored.
        viewModel.reloadContent()
        // found is smart-cast inside this check, so loadAccountInfo receives an XtreamPlaylist;
        // other playlist types skip the account lookup.
        if (found is XtreamPlaylist) {
            viewModel.loadAccountInfo(found)
        }
    }
}
