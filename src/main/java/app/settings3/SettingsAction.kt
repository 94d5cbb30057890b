/*
 * Runs one settings change, chosen by an integer variant, against a receiver that is a view model,
 * a catalog refresher or a guide model. Most branches read the current value and compute the next
 * one, either a boolean flip or a step through a fixed cycle. They persist it through the private
 * write helper, which routes the key to whichever SharedPreferences in the PreferenceStore owns
 * it, then copy the value into the receiver's uiState so the screen follows. A few branches
 * instead launch coroutines, reset the Trakt connection or reload the catalog.
 */
package app.settings3

import android.content.SharedPreferences
import app.display.ContentSortOrder
import app.display.VodLayoutStyle
import app.guide2.GuideViewModel
import app.library.CatalogRefresher
import app.prefs.PreferenceStore
import app.settings.HomeViewModel
import app.trakt.TraktViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

// Puts the value through the editor of whichever backing SharedPreferences owns the key, then applies both editors.
private inline fun PreferenceStore.write(key: String, put: SharedPreferences.Editor.() -> Unit) {
	val primaryEditor = primary.edit()
	// When both stores are the same instance, one editor is shared, so the put and the apply act
	// on a single editor rather than two competing ones.
	val secondaryEditor = if (secondary === primary) primaryEditor else secondary.edit()
	(if (prefsFor(key) === primary) primaryEditor else secondaryEditor).put()
	primaryEditor.apply()
	// The identity check keeps a shared editor from being applied twice.
	if (secondaryEditor !== primaryEditor) {
		secondaryEditor.apply()
	}
}

/**
 * The variant picks the branch, and the receiver is cast to the type that branch expects, so a
 * mismatched pair throws ClassCastException. Any variant outside 0 to 28 loads more guide
 * channels.
 */
class SettingsAction(private val variant: Int, private val receiver: Any): Function0<Unit> {
	override fun invoke() {
		when (variant) {
			28 -> {
				val vm = receiver as TraktViewModel
				// The Trakt state is reset and the client disconnected before uiState drops the
				// connection info, token expiry (0L), device code and error.
				vm.resetTrakt()
				vm.client.disconnect()
				vm.uiState.update {
					it.copy(
						isConnected = false,
						connectionInfo = null,
						tokenExpiresAt = 0L,
						deviceCode = null,
						error = null
					)
				}
			}
			27 -> {
				val vm = receiver as TraktViewModel
				val p = vm.prefs
				val value = !p.isTraktSyncWatchlist()
				// Each Trakt toggle writes the flipped value to storage and to the matching
				// preferences flow, and only then reads it back through the getter for uiState, so
				// the screen shows what the preferences now report.
				p.store.write("trakt_sync_watchlist") { putBoolean("trakt_sync_watchlist", value) }
				p.traktSyncWatchlist.value = value
				vm.uiState.update {
					it.copy(syncWatchlistEnabled = p.isTraktSyncWatchlist())
				}
			}
			26 -> {
				// Continue-watching source: both -> cloud -> trakt -> both.
				val vm = receiver as TraktViewModel
				val p = vm.prefs
				val currentIdx = p.continueWatchingSource.value
				// Any value other than "both" or "cloud", including an unset or unknown one, moves
				// to "both".
				val nextIdx = if (currentIdx == "both") "cloud" else if (currentIdx == "cloud") "trakt" else "both"
				p.store.write("continue_watching_source") { putString("continue_watching_source", nextIdx) }
				p.continueWatchingSource.value = nextIdx
				vm.uiState.update { it.copy(continueWatchingSource = p.continueWatchingSource.value) }
			}
			25 -> {
				val vm = receiver as TraktViewModel
				val p = vm.prefs
				val value = !p.isTraktSyncContinueWatching()
				p.store.write("trakt_sync_continue_watching") { putBoolean("trakt_sync_continue_watching", value) }
				p.traktSyncContinueWatching.value = value
				vm.uiState.update { it.copy(syncContinueWatching = p.isTraktSyncContinueWatching()) }
			}
			24 -> {
				val vm = receiver as TraktViewModel
				val p = vm.prefs
				val value = !p.isTraktScrobble()
				p.store.write("trakt_scrobble") { putBoolean("trakt_scrobble", value) }
				p.traktScrobble.value = value
				vm.uiState.update { it.copy(scrobbleEnabled = p.isTraktScrobble()) }
			}
			23 -> {
				val vm = receiver as TraktViewModel
				val p = vm.prefs
				val value = !p.isTraktSyncWatched()
				p.store.write("trakt_sync_watched") { putBoolean("trakt_sync_watched", value) }
				p.traktSyncWatched.value = value
				vm.uiState.update {
					it.copy(syncWatchedEnabled = p.isTraktSyncWatched())
				}
			}
			22 -> {
				val vm = receiver as TraktViewModel
				// Pressing again while a login is loading or a device code is shown does nothing,
				// so only one login coroutine starts.
				if (vm.uiState.value.isLoading || vm.uiState.value.deviceCode != null) return
				vm.uiState.update { it.copy(isLoading = true, error = null) }

				// The login runs in viewModelScope, so invoke returns at once with isLoading
				// already true.
				vm.viewModelScope.launch {
					vm.traktStartLogin()
				}
			}
			21 -> {
				val vm = receiver as TraktViewModel
				// Abandons a pending device-code login: the Trakt state is reset and the device
				// code, user code, loading flag and error are cleared.
				vm.resetTrakt()
				vm.uiState.update {
					it.copy(deviceCode = null, isLoading = false, userCode = null, error = null)
				}
			}
			20 -> {
				val refresher = receiver as CatalogRefresher
				// Running jobs are cancelled before the four caches are emptied, and load then
				// runs against the empty cache.
				refresher.cancelJobs()
				val cache = refresher.cache
				cache.liveStreams.clear()
				cache.vodStreams.clear()
				cache.series.clear()
				cache.seriesInfo.clear()
				refresher.load()
			}
			19 -> {
				// Auto-play next episode toggle.
				val vm = receiver as PlayerSettingsViewModel
				// A missing key reads as true, so the first press stores false.
				val value = !vm.prefs.store.getBoolean("auto_play_next_episode", true)
				vm.prefs.store.write("auto_play_next_episode") { putBoolean("auto_play_next_episode", value) }
				vm.uiState.update { it.copy(autoPlayNextEpisode = value) }
			}
			18 -> {
				// MPV fallback auto-switch toggle.
				val vm = receiver as PlayerSettingsViewModel
				val value = !vm.prefs.store.getBoolean("player_auto_switch_mpv", true)
				vm.prefs.store.write("player_auto_switch_mpv") { putBoolean("player_auto_switch_mpv", value) }
				vm.uiState.value = vm.uiState.value.copy(playerAutoSwitchMpv = value)
			}
			17 -> {
				// Force HDR10 toggle.
				val vm = receiver as PlayerSettingsViewModel
				// The current value comes from isForceHdr10 rather than a raw read, so its default
				// follows that getter.
				val value = !vm.prefs.isForceHdr10()
				vm.prefs.store.write("force_hdr10") { putBoolean("force_hdr10", value) }
				vm.uiState.value = vm.uiState.value.copy(forceHdr10 = value)
			}
			16 -> {
				// Audio stereo downmix: cycle auto -> always -> never -> auto.
				val vm = receiver as PlayerSettingsViewModel
				val current = vm.prefs.getAudioStereoDownmix()
				val next = when (current) {
					"auto" -> "always"
					"always" -> "never"
					else -> "auto"
				}
				vm.prefs.store.write("audio_stereo_downmix") { putString("audio_stereo_downmix", next) }
				vm.uiState.update { it.copy(audioStereoDownmix = next) }
			}
			15 -> {
				// Auto Frame-Rate Matching toggle
				val vm = receiver as PlayerSettingsViewModel
				val value = !vm.prefs.store.getBoolean("auto_frame_rate", false)
				vm.prefs.store.write("auto_frame_rate") { putBoolean("auto_frame_rate", value) }
				vm.uiState.update { it.copy(autoFrameRate = value) }
			}
			14 -> {
				// Audio Passthrough toggle
				val vm = receiver as PlayerSettingsViewModel
				val value = !vm.prefs.isAudioPassthrough()
				vm.prefs.store.write("audio_passthrough") { putBoolean("audio_passthrough", value) }
				vm.uiState.update { it.copy(audioPassthrough = value) }
			}
			13 -> {
				// Auto-Resync Interval routine
				val vm = receiver as PlayerSettingsViewModel
				val options = listOf(0, 10, 20, 30)
				// A stored value outside the list counts as index 0, so it moves to 10; 30 wraps
				// to 0 because (3 + 1) % 4 is 0.
				val currentIdx = options.indexOf(vm.prefs.readInt(0, "auto_resync_minutes")).takeIf { it >= 0 } ?: 0
				val next = options[(currentIdx + 1) % options.size]
				vm.prefs.store.write("auto_resync_minutes") { putInt("auto_resync_minutes", next) }
				vm.uiState.value = vm.uiState.value.copy(autoResyncMinutes = next)
			}
			12 -> {
				// Buffer Level routine, cycling through the three levels.
				val vm = receiver as PlayerSettingsViewModel
				// Steps 0 to 1 to 2 and back to 0; a stored 2 gives (2 + 1) % 3 = 0.
				val next = (vm.prefs.getBufferLevel() + 1) % 3
				val stored = next.coerceIn(0, 2)
				vm.prefs.store.write("buffer_level") { putInt("buffer_level", stored) }
				vm.uiState.update { it.copy(bufferLevel = next) }
			}
			11 -> {
				// VOD engine toggle.
				val vm = receiver as PlayerSettingsViewModel
				// The stored string is the engine after the one currently read, and uiState receives
				// the same string.
				val newVod = HomeViewModel.nextPlayer(vm.prefs.getVodPlayerEngine())
				vm.prefs.store.write("player_engine_vod") { putString("player_engine_vod", newVod) }
				vm.uiState.value = vm.uiState.value.copy(vodPlayerEngine = newVod)
			}
			10 -> {
				// Live engine toggle.
				val vm = receiver as PlayerSettingsViewModel
				val newLive = HomeViewModel.nextPlayer(vm.prefs.getLivePlayerEngine())
				vm.prefs.store.write("player_engine_live") { putString("player_engine_live", newLive) }
				vm.uiState.value = vm.uiState.value.copy(livePlayerEngine = newLive)
			}
			9 -> {
				// VPN auto-connect toggle.
				val vm = receiver as PlayerSettingsViewModel
				val newValue = !vm.prefs.store.getBoolean("vpn_auto_connect", false)
				vm.prefs.store.write("vpn_auto_connect") { putBoolean("vpn_auto_connect", newValue) }
				vm.uiState.update { it.copy(vpnAutoConnect = newValue) }
			}
			8 -> {
				// Cycle custom connection cap 0..9, wrapping back to 0.
				val vm = receiver as PlayerSettingsViewModel
				val cur = vm.prefs.readInt(0, "connection_limit_custom")
				// Any value of 9 or more wraps to 0; a value below 0 still only adds one, and the
				// write clamps it to 0 while uiState gets the unclamped number.
				val next = if (cur >= 9) 0 else cur + 1
				val stored = next.coerceIn(0, 9)
				vm.prefs.store.write("connection_limit_custom") { putInt("connection_limit_custom", stored) }
				vm.uiState.update { it.copy(connectionLimitCustom = next) }
			}
			7 -> {
				// Cycle connection-limit enforcement (Ask -> Ignore -> Enforce -> Ask).
				val vm = receiver as PlayerSettingsViewModel
				// A missing or null string is treated as "ask", so the first press stores
				// "ignore".
				val cur = vm.prefs.store.getString("connection_limit_mode", "ask") ?: "ask"
				val next = when (cur) {
					"ask" -> "ignore"
					"ignore" -> "enforce"
					else -> "ask"
				}
				vm.prefs.store.write("connection_limit_mode") { putString("connection_limit_mode", next) }
				vm.uiState.update { it.copy(connectionLimitMode = next) }
			}
			6 -> {
				// Toggle timeshift_on_drive.
				val vm = receiver as PlayerSettingsViewModel
				val newValue = !vm.prefs.store.getBoolean("timeshift_on_drive", false)
				vm.prefs.store.write("timeshift_on_drive") { putBoolean("timeshift_on_drive", newValue) }
				vm.uiState.update { it.copy(timeshiftOnDrive = newValue) }
			}
			5 -> {
				// Refresh now
				val vm = receiver as PlayerSettingsViewModel
				// refreshAll runs in the view model's scope and is not awaited, so uiState is not
				// touched here.
				vm.scope.launch { vm.refreshAll() }
			}
			4 -> {
				// Cycle `timeshift_minutes` through the presets
				// [30, 60, 90, 120, 180, 240], looping back to the
				// first option once the largest preset is reached.
				val vm = receiver as PlayerSettingsViewModel
				val options = listOf(30, 60, 90, 120, 180, 240)
				val cur = vm.prefs.readInt(120, "timeshift_minutes")
				// An unknown stored value gives index -1, so the next step is the first preset: 45
				// leads to 30, 120 leads to 180, and 240 wraps to 30 because 6 mod 6 is 0.
				val idx = options.indexOf(cur).takeIf { it >= 0 } ?: -1
				val next = options[(idx + 1).mod(options.size)]
				// Every preset already lies inside 15 to 480, so the stored value equals the one
				// put in uiState.
				val stored = next.coerceIn(15, 480)
				vm.prefs.store.write("timeshift_minutes") { putInt("timeshift_minutes", stored) }
				vm.uiState.update { it.copy(timeshiftMinutes = next) }
			}
			3 -> {
				// Cycle the timeshift mode: record -> record_keep -> catchup -> off -> record.
				val vm = receiver as PlayerSettingsViewModel
				val cur = vm.prefs.getTimeshiftMode()
				// An unknown value and "off" both move to "record", which closes the cycle.
				val next = when (cur) {
					"record" -> "record_keep"
					"record_keep" -> "catchup"
					"catchup" -> "off"
					else -> "record"
				}
				vm.prefs.store.write("timeshift_mode") { putString("timeshift_mode", next) }
				vm.uiState.update { it.copy(timeshiftMode = next) }
			}
			2 -> {
				// Content Sort Order toggle
				val vm = receiver as PlayerSettingsViewModel
				val nextOrder = ContentSortOrder.next(vm.prefs.contentSortOrder.value)
				// The sort order is saved through setContentSortOrder instead of the write helper,
				// and uiState receives the same nextOrder.
				vm.prefs.setContentSortOrder(nextOrder)
				vm.uiState.value = vm.uiState.value.copy(contentSortOrder = nextOrder)
			}
			1 -> {
				// VOD layout style cycle.
				val vm = receiver as PlayerSettingsViewModel
				val current = vm.prefs.vodLayoutStyle.value
				val values = VodLayoutStyle.entries
				// Steps to the next enum entry in declaration order and wraps from the last to the
				// first; the entry is stored by name.
				val next = values[(values.indexOf(current) + 1) % values.size]
				vm.prefs.store.write("vod_layout_style") {
					putString("vod_layout_style", next.name)
				}
				vm.prefs.vodLayoutStyle.value = next
				vm.uiState.value = vm.uiState.value.copy(vodLayoutStyle = next)
			}
			0 -> {
				// Diagnostics toggle. Switching off launches the sync
				// controller's shutdown on its own scope; switching on
				// resets it.
				val vm = receiver as PlayerSettingsViewModel
				// The value from isNeverEnabled is taken as the current state, and the new state
				// is its negation.
				val wasEnabled = vm.prefs.isNeverEnabled()
				val enabled = !wasEnabled
				vm.prefs.store.write("diagnostics_enabled") { putBoolean("diagnostics_enabled", enabled) }
				// The diagnostics flow and uiState are both updated before the sync controller is
				// touched.
				vm.prefs.diagnosticsEnabled.value = enabled
				vm.uiState.update { s -> s.copy(diagnosticsEnabled = enabled) }
				val syncController = vm.syncController
				if (wasEnabled) {
				    syncController.scope.launch { syncController.shutdown() }
				} else {
				    syncController.reset()
				}
			}
			else -> {
				(receiver as GuideViewModel).loadMoreGuideChannels()
			}
		}
	}
}
