package com.brivetor.app.player

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import com.brivetor.app.R
import com.brivetor.app.db.ChannelEntity
import com.brivetor.app.sync.PlaylistRefreshScheduler
import com.brivetor.app.ui.series.SeriesActivity
import com.brivetor.app.ui.series.SeriesDetailsActivity
import com.brivetor.app.ui.vod.VodActivity
import com.brivetor.app.ui.vod.VodDetailsActivity
import com.brivetor.app.utils.Prefs
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class PlayerActivity : AppCompatActivity() {
	
	// --- Základní přehrávání videa ---
	internal var currentChannelId: Int = 0
	private lateinit var manager: ExoPlayerManager
	private lateinit var playerView: PlayerView
	
	private var currentPlaybackUrl: String = ""
	private var lastPlaybackPositionMs: Long = 0L
	private lateinit var playerListener: Player.Listener

	// --- Stavové příznaky ---
	private var isLongPressSeeking = false
	private var seekingAccumulatedDeltaMs: Long = 0L
	private var isArchivePlayback = false
	
	// --- Obsluha stisku OK ---
	private var pendingCenterPress = false
	private var suppressMenuCenterUntilKeyUp = false
	
	// --- EPG a živý archiv ---
	private lateinit var guideOverlay: LinearLayout
	private lateinit var guideChannelsTitleView: TextView
	private var guideOpeningJob: Job? = null
	
	// Modely kategorií a kanálů
	private val allGuideChannels = mutableListOf<ChannelEntity>()
	private val guideCategoryNameById = mutableMapOf<String, String>()
	
	// Stav výběru
	private var activeGuidePane = GuidePane.CHANNELS
	private var selectedGuideChannel: ChannelEntity? = null
	
	private val guideEventsHandler = Handler(Looper.getMainLooper())
	private lateinit var delayedGuideEventsRunnable: Runnable

	// --- Překryvy přehrávače ---
	private val foregroundRefreshHandler = Handler(Looper.getMainLooper())
	private val overlayHandler = Handler(Looper.getMainLooper())
	private lateinit var archiveOverlayRefreshRunnable: Runnable
	private lateinit var vodOverlayRefreshRunnable: Runnable
	private lateinit var hideOverlayRunnable: Runnable

	// --- VOD přehrávání ---
	private var currentVodExt: String? = null
	private var isVodPlayback = false
	private var currentVodId: Int = -1
	private var currentVodCategoryId: String? = null
	private var isSeriesPlayback = false
	private var isM3uVodFile = false
	
	private lateinit var vodMenuOverlay: LinearLayout
	private var vodMenuScreen = VodMenuScreen.ROOT
	private var playbackMenuContext = PlaybackMenuContext.VOD
	private var lastVodMenuIndex = 0

	private val vodProgressSaveHandler = Handler(Looper.getMainLooper())
	
	private enum class GuidePane {
		CATEGORIES,
		CHANNELS,
		EVENTS
	}

	private enum class PlaybackMenuContext {
		VOD,
		LIVE_SETTINGS,
		LIVE_QUICK_AUDIO,
		ARCHIVE_QUICK_AUDIO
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
		MAIN_MENU
	}

	/**
	 * A held LEFT/RIGHT adds into seekingAccumulatedDeltaMs, and releasing the key applies that
	 * total as a single seek.
	 */
	override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
		if (isLongPressSeeking && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
			val delta = seekingAccumulatedDeltaMs
			isLongPressSeeking = false
			seekingAccumulatedDeltaMs = 0L
			
			if (isArchivePlayback) {
				seekArchiveBy(delta, true)
			} else if (isVodPlayback || isM3uVodFile) {
				manager.player?.let { exo ->
					val target = exo.currentPosition + delta
					val duration = exo.duration
					// Clamp to the known duration; if the duration is not positive (unknown), only
					// floor at zero. Example: position 10000 ms, delta -30000 ms gives -20000,
					// which seeks to 0.
					val safeTarget = if (duration > 0) target.coerceIn(0, duration) else target.coerceAtLeast(0)
					exo.seekTo(safeTarget)
					showVodInfoOverlayTemporarily()
				}
			}
			return true
		}

		// Consumes the release of OK while the menu is open, so the key-up after the long press
		// that opened it does not act on a menu row.
		if (vodMenuOverlay.visibility == View.VISIBLE &&
			(keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
		) {
			suppressMenuCenterUntilKeyUp = false
			return true
		}

		// During VOD the guide-opening logic below does not apply.
		if (isVodPlayback) return super.onKeyUp(keyCode, event)

		// Krátký stisk OK mimo EPG otevře EPG
		if (guideOverlay.visibility != View.VISIBLE &&
			(keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
		) {
			// A long press clears pendingCenterPress, so the release of a long OK press never
			// opens the guide.
			if (pendingCenterPress) {
				pendingCenterPress = false
				if (isArchivePlayback || hasGuideReturnBookmark()) {
					// Cancel an earlier opening first so repeated presses don't run two openings
					// at once. For archive playback the return bookmark is updated before the
					// guide opens.
					guideOpeningJob?.cancel()
					guideOpeningJob = lifecycleScope.launch {
						if (isArchivePlayback) {
							updateArchiveReturnBookmark()
						}
						openGuideOverlay(true)
					}
				} else {
					// Pro obyčejné živé vysílání otevíráme EPG okamžitě
					openGuideOverlay(false)
				}
			}
			// OK is consumed here even when no short press is pending.
			return true
		}

		return super.onKeyUp(keyCode, event)
	}

	override fun onKeyLongPress(keyCode: Int, event: KeyEvent): Boolean {
		if (isVodPlayback) return super.onKeyLongPress(keyCode, event)

		// Long OK in the channel pane toggles the favourite instead of opening the menu.
		if (guideOverlay.visibility == View.VISIBLE &&
			(keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) &&
			activeGuidePane == GuidePane.CHANNELS
		) {
			toggleFavoriteForSelectedChannel()
			return true
		}

		return if (guideOverlay.visibility == View.VISIBLE ||
			vodMenuOverlay.visibility == View.VISIBLE
		) {
			super.onKeyLongPress(keyCode, event)
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
			// Clears the pending short press so the coming key-up does not also open the guide.
			pendingCenterPress = false
			suppressMenuCenterUntilKeyUp = true
			showMainMenuRootMenu()
			true
		} else {
			super.onKeyLongPress(keyCode, event)
		}
	}

	/**
	 * Progress is saved only for VOD with a real id (above 0).
	 */
	override fun onStop() {
		super.onStop()
		if (isVodPlayback && currentVodId > 0) {
			saveVodProgress()
		}
		// Every scheduled callback is removed so none runs after the player is released.
		vodProgressSaveHandler.removeCallbacks(vodProgressSaveRunnable)
		overlayHandler.removeCallbacks(hideOverlayRunnable)
		overlayHandler.removeCallbacks(archiveOverlayRefreshRunnable)
		overlayHandler.removeCallbacks(vodOverlayRefreshRunnable)
		guideEventsHandler.removeCallbacks(delayedGuideEventsRunnable)
		foregroundRefreshHandler.removeCallbacks(foregroundRefreshRunnable)
		val exo = playerView.player
		if (exo != null) {
			// Position is kept before release so onStart can resume from it.
			lastPlaybackPositionMs = exo.currentPosition
			exo.removeListener(playerListener)
		}
		manager.release()
	}

	/**
	 * The player is rebuilt only when a URL was playing and the player was released in onStop.
	 */
	override fun onStart() {
		super.onStart()
		PlaylistRefreshScheduler.schedulePeriodic(this)
		// Removing before posting keeps at most one refresh queued.
		foregroundRefreshHandler.removeCallbacks(foregroundRefreshRunnable)
		foregroundRefreshHandler.post(foregroundRefreshRunnable)
		
		if (currentPlaybackUrl.isNotBlank() && manager.player == null) {
			// Live streams restart at 0; VOD, archive and M3U files resume where they stopped.
			val pos = if (isVodPlayback || isArchivePlayback || isM3uVodFile) lastPlaybackPositionMs else 0L
			startExoPlayback(currentPlaybackUrl, pos)
		}
	}

	private fun isShortcutCategory(categoryId: String?): Boolean {
		return categoryId == "special:all_vod" ||
			categoryId == "special:all_series" ||
			categoryId == "shortcut_settings" ||
			categoryId == "shortcut_device_info" ||
			categoryId == "shortcut_about" ||
			categoryId == "shortcut_exit" ||
			isVodCategoryId(categoryId) ||
			isSeriesCategoryId(categoryId) ||
			categoryId?.startsWith("header_") == true
	}

	private fun isSeriesCategoryId(categoryId: String?): Boolean = categoryId?.startsWith("series:") == true

	private fun openShortcutCategory(categoryId: String?): Boolean {
		// Header rows are consumed and do nothing.
		if (categoryId?.startsWith("header_") == true) {
			return true // Ignor hlaviček
		}

		if (categoryId == "shortcut_settings") {
			hideGuideOverlay()
			showMainMenuRootMenu()
			return true
		}
		if (categoryId == "shortcut_device_info") {
			hideGuideOverlay()
			showDeviceInfoMenu()
			return true
		}
		if (categoryId == "shortcut_about") {
			hideGuideOverlay()
			showAboutMenu()
			return true
		}
		if (categoryId == "shortcut_exit") {
			finishAffinity()
			return true
		}
		if (isVodCategoryId(categoryId) || categoryId == "special:all_vod") {
			// "special:all_vod" has no "vod:" prefix, so it is passed on unchanged as the category
			// id.
			val targetId = categoryId?.removePrefix("vod:")
			hideGuideOverlay()
			startActivity(Intent(this, VodActivity::class.java).putExtra("extra_category_id", targetId))
			return true
		}
		if (isSeriesCategoryId(categoryId) || categoryId == "special:all_series") {
			val targetId = categoryId?.removePrefix("series:")
			hideGuideOverlay()
			startActivity(Intent(this, SeriesActivity::class.java).putExtra("extra_category_id", targetId))
			return true
		}
		// false means the id is not a shortcut.
		return false
	}

	private fun updateGuideChannelsColumnTitle() {
		val channel = allGuideChannels.firstOrNull { it.id == currentChannelId }
		val categoryId = channel?.categoryId
		// Falls back to "Live TV" when the current channel is not in the list, has no category, or
		// the category has no name.
		guideChannelsTitleView.text = if (!categoryId.isNullOrBlank()) {
			guideCategoryNameById[categoryId] ?: "Live TV"
		} else {
			"Live TV"
		}
	}

	private fun toggleFavoriteForSelectedChannel() {
		val channel = selectedGuideChannel ?: return
		val ctx = this
		// Works on a mutable copy, and the whole set is written back afterwards.
		val favorites = Prefs.loadFavoriteChannelIds(ctx).toMutableSet()
		val added: Boolean
		if (favorites.contains(channel.id)) {
			favorites.remove(channel.id)
			added = false
		} else {
			favorites.add(channel.id)
			added = true
		}
		Prefs.saveFavoriteChannelIds(ctx, favorites)
		val suffix = if (added) " přidán do Oblíbených" else " odebrán z Oblíbených"
		Toast.makeText(ctx, "${channel.name}$suffix", Toast.LENGTH_SHORT).show()
		// Reloads the list so the favourite change shows.
		loadGuideChannels(true) // Obnovení seznamu kanálů
	}

	private fun isVodCategoryId(categoryId: String?): Boolean = categoryId?.startsWith("vod:") == true
/**
 * Returns to the most specific screen known: series details, VOD details, or the VOD list.
 * CLEAR_TOP reuses an instance already in the back stack.
 */
private fun openVodListBack() {
	if (isSeriesPlayback) {
		val seriesId = intent.getIntExtra("extra_series_id", -1)

		// -1 is the default when the extra is missing.
		if (seriesId > 0) {
			startActivity(
				Intent(this, SeriesDetailsActivity::class.java).apply {
					putExtra("extra_series_id", seriesId)
					putExtra("extra_category_id", currentVodCategoryId)
					addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
				}
			)
			finish()
			return
		}

		// A series without an id just closes the player.
		finish()
		return
	}

	if (currentVodId > 0) {
		startActivity(
			Intent(this, VodDetailsActivity::class.java).apply {
				putExtra("extra_vod_id", currentVodId)
				putExtra("extra_vod_ext", currentVodExt)
				putExtra("extra_category_id", currentVodCategoryId)
				addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
			}
		)
		finish()
		return
	}

	startActivity(
		Intent(this, VodActivity::class.java).apply {
			putExtra("extra_category_id", currentVodCategoryId)
			addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
		}
	)
	finish()
}

	private fun openVodPlaybackMenu() {
		showVodRootMenu()
	}

	private fun openVodAudioQuickMenu() {
		val player = manager.player
		// The label shows the action a press will take, which is the opposite of the current
		// state.
		val playLabel = if (player?.playWhenReady == true) getString(R.string.action_pause) else getString(R.string.action_play)
		playbackMenuContext = PlaybackMenuContext.VOD
		vodMenuScreen = VodMenuScreen.ROOT
		showVodMenu(
			title = "${getString(R.string.audio_title)} / ${getString(R.string.subtitle_title)}",
			rows = listOf(
				VodPlaybackMenuRow(playLabel, false),
				VodPlaybackMenuRow(getString(R.string.audio_track_label), false),
				VodPlaybackMenuRow(getString(R.string.subtitle_track_label), false)
			),
			vodMenuActions = listOf(
				{
					manager.player?.let { it.playWhenReady = !it.playWhenReady }
					hideVodPlaybackMenuOverlay()
				},
				{
					lastVodMenuIndex = 1
					showAudioTrackDialog()
				},
				{
					lastVodMenuIndex = 2
					showSubtitleTrackDialog()
				}
			),
			selectedIndex = lastVodMenuIndex.coerceIn(0, 2)
		)
	}
}
