package com.brivetor.app.player

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivetor.app.R
import com.brivetor.app.db.ChannelEntity
import com.brivetor.app.utils.Prefs

class PlayerActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_URL = "url"
        const val EXTRA_CHANNEL_NAME = "channel_name"
        const val EXTRA_CHANNEL_ICON = "channel_icon"
        const val EXTRA_CHANNEL_ID = "channel_id"
        const val EXTRA_IS_VOD = "is_vod"
        const val EXTRA_IS_M3U_VOD_FILE = "is_m3u_vod_file"
        const val EXTRA_VOD_ID = "extra_vod_id"
        const val EXTRA_VOD_EXT = "extra_vod_ext"
        const val EXTRA_VOD_CATEGORY_ID = "extra_vod_category_id"
        const val EXTRA_IS_SERIES = "extra_is_series"
        const val EXTRA_START_POSITION_MS = "extra_start_position"
        const val EXTRA_BOOTSTRAP_TV_COUNT = "extra_bootstrap_tv_count"
        const val EXTRA_BOOTSTRAP_VOD_COUNT = "extra_bootstrap_vod_count"
        const val EXTRA_BOOTSTRAP_SERIES_COUNT = "extra_bootstrap_series_count"
        const val EXTRA_OPEN_GUIDE_CATEGORIES = "extra_open_guide_categories"
    }

    private lateinit var playerView: PlayerView
    private lateinit var audioManager: AudioManager

    private var currentChannelId: Int = 0
    private var currentChannelIcon: String? = null
    private var currentChannelNumber: Int? = null
    private var currentChannelName: String? = null
    private var currentChannelEpgId: String? = null

    private var vodStartSeekMs: Long = 0L
    private var currentVodId: Int = -1
    private var currentVodExt: String? = null
    private var currentVodCategoryId: String? = null

    private var isVodPlayback: Boolean = false
    private var isM3uVodFile: Boolean = false
    private var isSeriesPlayback: Boolean = false

    private var startGuideInCategoriesFromIntent = false

    private var isArchivePlayback: Boolean = false
    private var currentChannelStreamUrl: String? = null
    private var currentPlaybackUrl: String = ""
    private var archiveEventTitle: String? = null
    private var archiveEventDescription: String? = null

    private lateinit var infoOverlay: LinearLayout
    private lateinit var channelIconView: ImageView
    private lateinit var eventTitleView: TextView
    private lateinit var eventTimeView: TextView
    private lateinit var eventProgressView: ProgressBar
    private lateinit var archiveProgressTopView: ProgressBar
    private lateinit var eventRemainingView: TextView
    private lateinit var channelLineView: TextView
    private lateinit var playbackModeView: TextView
    private lateinit var videoResolutionView: TextView
    private lateinit var eventDescView: TextView
    private lateinit var nextEventView: TextView
    private lateinit var currentClockView: TextView

    private lateinit var guideOverlay: LinearLayout
    private lateinit var guideCategoriesPane: LinearLayout
    private lateinit var guideCategoriesRecycler: RecyclerView
    private lateinit var guideChannelsTitleView: TextView
    private lateinit var guideChannelsRecycler: RecyclerView
    private lateinit var guideEventsRecycler: RecyclerView
    private lateinit var guideSelectedChannelView: TextView
    private lateinit var guideEventTitleView: TextView
    private lateinit var guideEventTimeView: TextView
    private lateinit var guideEventDayView: TextView
    private lateinit var guideEventDescView: TextView

    private lateinit var vodMenuOverlay: LinearLayout
    private lateinit var vodMenuTitleView: TextView
    private lateinit var vodMenuRecycler: RecyclerView
    private lateinit var vodMenuFooterView: TextView

    private val allGuideChannels: MutableList<ChannelEntity> = mutableListOf()
    private var guidePlaylistSyncAtMs: Long = -1L
    private var guideEpgSyncAtMs: Long = -1L
    private lateinit var manager: ExoPlayerManager

    private val vodProgressSaveHandler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The screen stays on for the activity's whole lifetime, not just while media is playing.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.activity_player)

        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager

        manager = ExoPlayerManager(this)
        playerView = findViewById<PlayerView>(R.id.playerView).apply {
            requestFocus()
        }

        infoOverlay = findViewById(R.id.playerInfoOverlay)
        channelIconView = findViewById(R.id.playerChannelIcon)
        eventTitleView = findViewById(R.id.playerEventTitle)
        eventTimeView = findViewById(R.id.playerEventTime)
        eventProgressView = findViewById(R.id.playerEventProgress)
        archiveProgressTopView = findViewById(R.id.playerArchiveProgressTop)
        eventRemainingView = findViewById(R.id.playerEventRemaining)
        channelLineView = findViewById(R.id.playerChannelLine)
        playbackModeView = findViewById(R.id.playerPlaybackMode)
        videoResolutionView = findViewById(R.id.playerVideoResolution)
        eventDescView = findViewById(R.id.playerEventDesc)
        nextEventView = findViewById(R.id.playerNextEvent)
        currentClockView = findViewById(R.id.playerCurrentClock)

        guideOverlay = findViewById(R.id.guideOverlay)
        guideCategoriesPane = findViewById(R.id.guideCategoriesPane)
        guideCategoriesRecycler = findViewById(R.id.guideCategoriesRecycler)
        guideChannelsTitleView = findViewById(R.id.guideChannelsTitle)
        guideChannelsRecycler = findViewById(R.id.guideChannelsRecycler)
        guideEventsRecycler = findViewById(R.id.guideEventsRecycler)
        guideSelectedChannelView = findViewById(R.id.guideSelectedChannel)
        guideEventTitleView = findViewById(R.id.guideEventTitle)
        guideEventTimeView = findViewById(R.id.guideEventTime)
        guideEventDayView = findViewById(R.id.guideEventDay)
        guideEventDescView = findViewById(R.id.guideEventDesc)

        vodMenuOverlay = findViewById(R.id.vodPlaybackMenuOverlay)
        vodMenuTitleView = findViewById(R.id.vodPlaybackMenuTitle)
        vodMenuRecycler = findViewById(R.id.vodPlaybackMenuRecycler)
        vodMenuFooterView = findViewById(R.id.vodPlaybackMenuFooter)
        // The adapter must be created here, before any VOD menu call, because the property is
        // lateinit and declared further down.
        vodMenuAdapter = VodPlaybackMenuAdapter { selectVodMenuItem(it) }
        vodMenuRecycler.layoutManager = LinearLayoutManager(this)
        vodMenuRecycler.adapter = vodMenuAdapter

        setupGuide()
        guideCategoriesRecycler.itemAnimator = null
        guideChannelsRecycler.itemAnimator = null
        guideEventsRecycler.itemAnimator = null

        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // Back closes the topmost layer first: the guide, then the VOD menu, then the
                    // VOD list. Only live playback with no overlay falls through to the default.
                    when {
                        guideOverlay.visibility == View.VISIBLE -> hideGuideOverlay()
                        vodMenuOverlay.visibility == View.VISIBLE -> hideVodPlaybackMenuOverlay()
                        isVodPlayback -> openVodListBack()
                        else -> {
                            // Let the default back handling run once
                            isEnabled = false
                            onBackPressedDispatcher.onBackPressed()
                            isEnabled = true
                        }
                    }
                }
            }
        )

        if (!applyPlaybackIntent(intent)) {
            finish()
            return
        }
        showBootstrapSummaryOnce(intent)
        if (startGuideInCategoriesFromIntent) {
            openGuideOverlay(openCategories = true)
        } else {
            showInfoOverlayTemporarily()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The intent is stored before the summary runs, so the bootstrap extras it removes are
        // gone from the intent that getIntent() returns later.
        setIntent(intent)
        showBootstrapSummaryOnce(intent)
        if (!applyPlaybackIntent(intent)) {
            return
        }
        // Overlays are hidden only after the new intent was accepted, so a rejected intent leaves
        // the screen as it was.
        hideGuideOverlay()
        hideVodPlaybackMenuOverlay()
        if (startGuideInCategoriesFromIntent) {
            openGuideOverlay(openCategories = true)
        } else {
            showInfoOverlayTemporarily()
        }
    }

    private fun showBootstrapSummaryOnce(intent: Intent) {
        val tvCount = intent.getIntExtra(EXTRA_BOOTSTRAP_TV_COUNT, -1)
        val vodCount = intent.getIntExtra(EXTRA_BOOTSTRAP_VOD_COUNT, -1)
        val seriesCount = intent.getIntExtra(EXTRA_BOOTSTRAP_SERIES_COUNT, -1)
        // The toast needs all three counts. A missing extra reads as -1 and suppresses it.
        if (tvCount < 0 || vodCount < 0 || seriesCount < 0) return
        Toast.makeText(
            this,
            "Staženo: TV $tvCount, Filmy $vodCount, Seriály $seriesCount",
            Toast.LENGTH_LONG
        ).show()
        // The extras are removed after the toast so the same intent, replayed or redelivered, does
        // not show the summary again.
        intent.removeExtra(EXTRA_BOOTSTRAP_TV_COUNT)
        intent.removeExtra(EXTRA_BOOTSTRAP_VOD_COUNT)
        intent.removeExtra(EXTRA_BOOTSTRAP_SERIES_COUNT)
    }

    private fun applyPlaybackIntent(intent: Intent): Boolean {
        // With no URL nothing is played and this returns true, so the caller opens the guide on
        // its categories pane. The fields below keep the values from the previous intent.
        val url = intent.getStringExtra(EXTRA_URL) ?: run {
            startGuideInCategoriesFromIntent = true
            return true
        }
        currentChannelName = intent.getStringExtra(EXTRA_CHANNEL_NAME).orEmpty()
        currentChannelIcon = intent.getStringExtra(EXTRA_CHANNEL_ICON)
        currentChannelId = intent.getIntExtra(EXTRA_CHANNEL_ID, -1)
        // A missing channel id reads as -1, so any intent without a positive EXTRA_CHANNEL_ID is
        // handled as VOD even when EXTRA_IS_VOD is absent.
        isVodPlayback = intent.getBooleanExtra(EXTRA_IS_VOD, false) || currentChannelId <= 0
        isM3uVodFile = intent.getBooleanExtra(EXTRA_IS_M3U_VOD_FILE, false)
        currentVodId = intent.getIntExtra(EXTRA_VOD_ID, -1)
        currentVodExt = intent.getStringExtra(EXTRA_VOD_EXT)
        currentVodCategoryId = intent.getStringExtra(EXTRA_VOD_CATEGORY_ID)
        isSeriesPlayback = intent.getBooleanExtra(EXTRA_IS_SERIES, false)
        vodStartSeekMs = intent.getLongExtra(EXTRA_START_POSITION_MS, 0L)
        startGuideInCategoriesFromIntent = intent.getBooleanExtra(EXTRA_OPEN_GUIDE_CATEGORIES, false)

        // Archive state is reset on every intent first, so moving from a timeshift URL to a live
        // or VOD one leaves no archive flags or titles behind.
        clearArchivePlaybackState()
        // Only live channels are checked for timeshift URLs. The live URL guessed from it is kept
        // so playback can return to the channel's live stream.
        if (!isVodPlayback && isTimeshiftUrl(url)) {
            isArchivePlayback = true
            archiveEventTitle = currentChannelName
            archiveEventDescription = "Archivni prehravani"
            currentChannelStreamUrl = guessLiveUrlFromTimeshift(url)
        }

        // The URL is recorded before playback starts, because archive sync and other code read it
        // as the current source.
        currentPlaybackUrl = url
        startExoPlayback(url, startPositionMs = vodStartSeekMs)
        if (isArchivePlayback) {
            startArchiveBackgroundSync()
        }

        if (isVodPlayback) {
            infoOverlay.visibility = View.GONE
            playerView.useController = false
            playerView.controllerAutoShow = false
            playerView.hideController()
            startVodBackgroundSync()
            // Channel number and EPG id are live-only metadata. They are cleared so the VOD path
            // does not reuse the previous channel's values.
            currentChannelNumber = null
            currentChannelEpgId = null
            // Any pending save is cancelled before posting, so repeated intents never stack
            // several save loops. The first save comes after 10 s, then every 30 s.
            vodProgressSaveHandler.removeCallbacks(vodProgressSaveRunnable)
            vodProgressSaveHandler.postDelayed(vodProgressSaveRunnable, 10_000L)
            return true
        }
        playerView.useController = false
        channelIconView.visibility = View.VISIBLE
        loadInfoPanelChannelIcon(currentChannelIcon)

        if (currentChannelId > 0) {
            Prefs.saveLastChannel(this, currentChannelId, url, currentChannelName, currentChannelIcon)
        }
        resolveCurrentChannelMeta()
        refreshBottomInfo()
        preloadGuideDataIfNeeded()
        return true
    }

    private fun preloadGuideDataIfNeeded() {
        if (isVodPlayback) return
        val currentPlaylistSyncAt = Prefs.loadLastPlaylistSync(this)
        val currentEpgSyncAt = Prefs.loadLastEpgSync(this)
        // The cached guide is reused only when it is non-empty and both sync timestamps match the
        // stored ones. The -1 defaults and the empty list force a load on the first call.
        val guideCacheUpToDate =
            allGuideChannels.isNotEmpty() &&
            guidePlaylistSyncAtMs == currentPlaylistSyncAt &&
            guideEpgSyncAtMs == currentEpgSyncAt
        if (guideCacheUpToDate) return
        loadGuideChannels(forceRefresh = false)
    }

    private val vodProgressSaveRunnable = object : Runnable {
        override fun run() {
            // The loop stops itself at its next tick once playback is no longer VOD, instead of
            // being cancelled explicitly.
            if (!isVodPlayback) return
            saveVodProgress()
            vodProgressSaveHandler.postDelayed(this, 30_000L)
        }
    }

    private lateinit var vodMenuAdapter: VodPlaybackMenuAdapter

}
