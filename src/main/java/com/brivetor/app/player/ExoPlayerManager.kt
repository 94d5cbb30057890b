/*
 * Keeps at most one ExoPlayer and rebuilds it only when the buffer or decoder preferences change,
 * or when a live stream forced to HLS needs a larger buffer; otherwise the same instance is reused
 * for each new URL. Live playback is watched by three runnables on the main looper: a 5s buffering
 * timeout, a freeze watchdog that polls position every 5s, and retries posted from the listener.
 * VOD playback instead retries network errors every 3s for up to five minutes. The fields
 * retryCount, retryStartTime and lastPlaybackPos are shared by the listener, the runnables and
 * triggerRetry, and are reset on READY, on each initPlayer call and in release().
 */
package com.brivetor.app.player

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

import androidx.annotation.OptIn
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.UnrecognizedInputFormatException
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector

import com.brivetor.app.R
import com.brivetor.app.utils.L
import com.brivetor.app.utils.Prefs

import java.io.IOException

class ExoPlayerManager(context: Context) {
    private val appContext = context.applicationContext
    private val mainHandler = Handler(Looper.getMainLooper())
    
    /**
     * Start of the current error window in wall-clock ms. 0 means no error has been seen since the
     * last READY or init, so onPlayerError stamps it on the first error and measures elapsed time
     * from there.
     */
    private var retryStartTime = 0L
    private var lastPlaybackCheckTime = 0L
    /**
     * Position seen at the last watchdog check that moved forward. -1 means there is no baseline
     * yet, so the next check only records one.
     */
    private var lastPlaybackPos = -1L
    private var currentUrl: String? = null
    private var isVod = false
    /**
     * Counts triggerRetry calls since the last READY. The live error and ENDED paths retry only
     * while it is 0, and every third non-forced retry also re-sets the media item.
     */
    private var retryCount = 0


    var player: ExoPlayer? = null
        private set

    // Settings the current player was built with, used to decide on recreation
    private var playerBufferMs = -1
    /**
     * Both start at -1, so any real preference value differs from them. After a build they hold
     * the values the current instance was made with.
     */
    private var playerDecoderMode = -1

    /**
     * Posted 5s after a live stream enters BUFFERING. Any state change removes it first, so it
     * fires only if buffering lasted the whole 5s.
     */
    private val bufferingTimeoutRunnable = Runnable {
        if (isVod) return@Runnable
        val p = player ?: return@Runnable
        if (p.playbackState == Player.STATE_BUFFERING) {
            L.w("ExoPlayerManager", "Buffering timeout (5s) reached for Live TV. Triggering retry.")
            triggerRetry(forcePrepare = true)
        }
    }

    /**
     * Reschedules itself every 5s while a live player is READY and playWhenReady is set.
     * lastPlaybackCheckTime moves only when the position changes. Example: checks at t=0, 5 and
     * 10s all read 1000 ms; t=0 sets the baseline, t=5 gives 5s (no action), and t=10 gives 10s ≥
     * 8s, so it forces a retry. When not playing it clears the baseline and stops rescheduling.
     */
    private val watchdogRunnable = object : Runnable {
        override fun run() {
            if (isVod) return
            val p = player ?: return
            if (p.playWhenReady && p.playbackState == Player.STATE_READY) {
                val currentPos = p.currentPosition
                val nowMs = System.currentTimeMillis()
                
                if (lastPlaybackPos != -1L && currentPos == lastPlaybackPos) {
                    // 8s without position progress counts as a freeze
                    if (nowMs - lastPlaybackCheckTime >= 8000) {
                        L.w("ExoPlayerManager", "Playback watchdog detected freeze (8s). Triggering forceful retry.")
                        lastPlaybackPos = -1L
                        triggerRetry(forcePrepare = true)
                    }
                } else {
                    lastPlaybackPos = currentPos
                    lastPlaybackCheckTime = nowMs
                }
                // Removing before posting keeps a single watchdog chain even if another post is
                // already queued.
                mainHandler.removeCallbacks(this)
                mainHandler.postDelayed(this, 5000)
            } else {
                lastPlaybackPos = -1L
            }
        }
    }

    /**
     * A non-forced retry does nothing if the player has already recovered to READY. A forced one
     * always re-prepares. setMediaItem is passed resetPosition=false, so the current position is
     * kept.
     */
    private fun triggerRetry(forcePrepare: Boolean = false) {
        val p = player ?: return
        if (!forcePrepare && p.playbackState == Player.STATE_READY) return
        
        retryCount++
        L.d("ExoPlayerManager", "Executing retry prepare (forced=$forcePrepare, count=$retryCount) for: $currentUrl")
        
        // Show user feedback
        try {
            Toast.makeText(appContext, appContext.getString(R.string.toast_reconnecting), Toast.LENGTH_SHORT).show()
        } catch (_: Exception) {}

        // Example: non-forced retries with counts 1 and 2 only call prepare(); count 3 also
        // re-sets the item.
        if (forcePrepare || retryCount % 3 == 0) {
            // Re-set the media item on forced retries and on every 3rd retry
            val item = p.currentMediaItem
            if (item != null) p.setMediaItem(item, false)
        }
        p.prepare()
        p.playWhenReady = true
    }

    /**
     * Used for VOD network errors. Because it is non-forced, it becomes a no-op if playback
     * recovered during the 3s delay.
     */
    private val retryRunnable = Runnable {
        triggerRetry(forcePrepare = false) 
    }

    /**
     * Plays url either on the existing player, when no recreation is needed, or on a newly built
     * one. startPositionMs is applied only when it is positive, and playback always starts with
     * playWhenReady = true.
     */
    @OptIn(UnstableApi::class)
    fun initPlayer(
        url: String,
        isVod: Boolean = false,
        startPositionMs: Long = 0L,
        forceHls: Boolean = false,
    ) {
        val bufferMs = Prefs.loadStreamBufferMs(appContext)
        val decoderMode = if (isVod) Prefs.loadDecoderModeVod(appContext) else Prefs.loadDecoderModeLive(appContext)
        
        L.i("ExoPlayerManager", "initPlayer: url=$url, isVod=$isVod, force=$forceHls, buffer=$bufferMs")

        // Recreate when buffer or decoder settings changed, or when HLS is forced
        // for live TV while the current player uses a buffer below the HLS minimum
        val shouldRecreate = (playerBufferMs != bufferMs) || 
                             (playerDecoderMode != decoderMode) || 
                             (forceHls && !isVod && playerBufferMs < 3500)
        
        // release() nulls player, so a recreation falls through to the build path below instead of
        // the reuse path.
        if (player != null && shouldRecreate) {
            L.d("ExoPlayerManager", "Settings changed (${playerBufferMs}->${bufferMs}, decoder: ${playerDecoderMode}->${decoderMode}, force=${forceHls}). Recreating player.")
            release()
        }

        // On the reuse path the listener added at build time stays attached, and the load control
        // keeps the values it was built with.
        if (player != null) {
            L.d("ExoPlayerManager", "Reusing existing player instance for: $url")
            player?.apply {
                stop()
                clearMediaItems()
                this@ExoPlayerManager.currentUrl = url
                this@ExoPlayerManager.isVod = isVod
                this@ExoPlayerManager.retryStartTime = 0L
                this@ExoPlayerManager.lastPlaybackPos = -1L
                this@ExoPlayerManager.retryCount = 0
                
                val mediaItemBuilder = MediaItem.Builder().setUri(url)
                if (forceHls || detectHls(url, isVod)) {
                    L.d("ExoPlayerManager", "Proactively setting HLS MimeType for reused player: $url")
                    mediaItemBuilder.setMimeType(MimeTypes.APPLICATION_M3U8)
                }
                setMediaItem(mediaItemBuilder.build())
                if (startPositionMs > 0) seekTo(startPositionMs)
                prepare()
                playWhenReady = true
            }
            return
        }

        // Per-stream state must be reset before the listener can fire for the new item.
        currentUrl = url
        this.isVod = isVod
        retryStartTime = 0L
        lastPlaybackPos = -1L
        retryCount = 0

        // Decoder fallback lets playback try another decoder if the first one fails to initialise;
        // the extension mode comes from the live or VOD preference.
        val renderersFactory = DefaultRenderersFactory(appContext)
            .setEnableDecoderFallback(true)
            .setExtensionRendererMode(decoderMode)

        // Redirects between http and https are followed, with an 8s connect timeout and a 12s read
        // timeout.
        val httpFactory = DefaultHttpDataSource.Factory()
            .setAllowCrossProtocolRedirects(true)
            .setConnectTimeoutMs(8000)
            .setReadTimeoutMs(12000)

        val dataSourceFactory = DefaultDataSource.Factory(appContext, httpFactory)
        val trackSelector = DefaultTrackSelector(appContext)

        // Computed once and used both for the MIME type and for the buffer sizes below.
        val isHls = forceHls || detectHls(url, isVod)

        // Set the HLS MIME type up front when the URL is known or forced to be HLS
        val mediaItemBuilder = MediaItem.Builder().setUri(url)
        if (isHls) {
            L.d("ExoPlayerManager", "Proactively setting HLS MimeType for: $url (forced=$forceHls)")
            mediaItemBuilder.setMimeType(MimeTypes.APPLICATION_M3U8)
        }
        val mediaItem = mediaItemBuilder.build()

        player = ExoPlayer.Builder(appContext, renderersFactory)
            .setMediaSourceFactory(
                DefaultMediaSourceFactory(dataSourceFactory).setDataSourceFactory(dataSourceFactory)
                    .setServerSideAdInsertionMediaSourceFactory(null)
            )
            .setTrackSelector(trackSelector)
            .apply {
                // A custom LoadControl is set only for a positive buffer preference, HLS or VOD;
                // otherwise the library default is used. Example: bufferMs=2000 with HLS gives min
                // 3500, max max(10500, 10000)=10500, and rawBackBuffer 2000 capped to 1500.
                // Example: bufferMs=1000 on non-HLS live gives min 1000, max 10000, and backBuffer
                // max(500, 500)=500.
                if (bufferMs > 0 || isHls || isVod) {
                    val baseMin = bufferMs.coerceAtLeast(0)
                    val minBuffer = if ((isHls || isVod) && baseMin < 3500) 3500 else baseMin
                    val maxBuffer = (minBuffer * 3).coerceAtLeast(10000)
                    
                    val rawBackBuffer = if (minBuffer > 2500) 2000 else (minBuffer / 2).coerceAtLeast(500)
                    val backBuffer = if (isHls) rawBackBuffer.coerceAtMost(1500) else rawBackBuffer

                    // backBuffer is passed as both the playback-start and after-rebuffer
                    // thresholds of setBufferDurationsMs.
                    setLoadControl(
                        DefaultLoadControl.Builder()
                            .setBufferDurationsMs(minBuffer, maxBuffer, backBuffer, backBuffer) 
                            .setPrioritizeTimeOverSizeThresholds(true)
                            .build()
                    )
                }
            }
            .build().apply {
                // Stored so the next initPlayer can compare them in shouldRecreate.
                playerBufferMs = bufferMs
                playerDecoderMode = decoderMode
                
                // Added once per instance. It reads isVod and the counters from the manager at
                // callback time, so values set by a later reuse call apply.
                addListener(object : Player.Listener {
                    override fun onPlaybackStateChanged(state: Int) {
                        val isVod = this@ExoPlayerManager.isVod
                        // Clearing both timers on every transition means only timers armed for the
                        // new state remain pending.
                        mainHandler.removeCallbacks(bufferingTimeoutRunnable)
                        mainHandler.removeCallbacks(watchdogRunnable)
                        when (state) {
                            Player.STATE_BUFFERING -> {
                                if (!isVod) mainHandler.postDelayed(bufferingTimeoutRunnable, 5000)
                            }
                            // Reaching READY ends the error window and re-arms the single live
                            // retry.
                            Player.STATE_READY -> {
                                retryStartTime = 0L
                                retryCount = 0
                                lastPlaybackPos = -1L
                                mainHandler.removeCallbacks(retryRunnable)
                                if (!isVod) {
                                    // Start the freeze watchdog after a short delay
                                    mainHandler.postDelayed(watchdogRunnable, 2000)
                                }
                            }
                            // Live streams get one forced retry on ENDED, and only if no retry has
                            // happened since the last READY.
                            Player.STATE_ENDED -> {
                                if (!this@ExoPlayerManager.isVod) {
                                    // For Live TV, retry once on ENDED.
                                    if (retryCount < 1) {
                                        L.w("ExoPlayerManager", "Playback ENDED for Live TV. Triggering single retry.")
                                        triggerRetry(forcePrepare = true)
                                    }
                                }
                            }
                        }
                    }

                    // Handled in order: fall back to HLS, then one quick live retry, then timed
                    // VOD network retries. Errors matching none of these leave the player in its
                    // error state.
                    override fun onPlayerError(error: PlaybackException) {
                        val isVod = this@ExoPlayerManager.isVod
                        val now = System.currentTimeMillis()
                        if (retryStartTime == 0L) retryStartTime = now
                        
                        val elapsed = now - retryStartTime
                        val cause = error.cause
                        
                        L.e("ExoPlayerManager", "Player error: ${error.errorCodeName} (${error.errorCode})", error)
                        
                        // The switch happens only when the item is not already typed as HLS, so a
                        // parse failure in HLS mode cannot loop back here.
                        val shouldSwitchToHls = (cause is UnrecognizedInputFormatException || error.errorCode == PlaybackException.ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED) &&
                                currentMediaItem?.localConfiguration?.mimeType != MimeTypes.APPLICATION_M3U8

                        if (!isVod && !shouldSwitchToHls) {
                            try {
                                val msg = appContext.getString(R.string.toast_stream_error, error.errorCode)
                                Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show()
                            } catch (_: Exception) {}
                        }

                        if (shouldSwitchToHls) {
                            L.w("ExoPlayerManager", "Stream detection failed (error ${error.errorCode}). Seamlessly switching to HLS.")
                            val pos = currentPosition
                            retryStartTime = 0L // Reset window for the forced HLS attempt
                            // This re-enters initPlayer from inside the listener. For live streams
                            // on a buffer below 3500 ms it releases this player and builds a new
                            // one; otherwise it reuses this player.
                            initPlayer(currentUrl ?: "", isVod, pos, forceHls = true)
                            return
                        }

                        // elapsed < 5000 limits the quick retry to errors within 5s of the first
                        // one. Because retryCount is reset only on READY, a live stream gets one
                        // such retry per READY cycle.
                        if (!isVod && retryCount < 1 && elapsed < 5000) {
                            L.w("ExoPlayerManager", "Live TV error. Triggering single forceful retry in 2s...")
                            mainHandler.removeCallbacks(retryRunnable)
                            mainHandler.postDelayed({ triggerRetry(forcePrepare = true) }, 2000)
                            return
                        }

                        // VOD network or IO errors are retried every 3s until 300s have passed
                        // since the first error in the window.
                        if ((error.errorCode == PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED ||
                             error.errorCode == PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT ||
                             error.errorCode == PlaybackException.ERROR_CODE_IO_UNSPECIFIED ||
                             cause is IOException) && isVod && elapsed < 300_000) {
                            
                            L.w("ExoPlayerManager", "VOD Network error. Retrying in 3s (cooldown)...")
                            mainHandler.removeCallbacks(retryRunnable)
                            mainHandler.postDelayed(retryRunnable, 3000)
                        }
                    }
                })
                setMediaItem(mediaItem)
                if (startPositionMs > 0) seekTo(startPositionMs)
                prepare()
                playWhenReady = true
            }
    }

    private fun detectHls(url: String, isVod: Boolean): Boolean {
        val isHlsSuffix = url.contains(".m3u8", ignoreCase = true) || url.contains("type=m3u8", ignoreCase = true)
        val isTsSuffix = url.contains(".ts", ignoreCase = true) || url.contains("type=ts", ignoreCase = true)

        if (url.contains("m3u8", ignoreCase = true) || url.contains("playlist", ignoreCase = true)) return true

        val isArchive = url.contains("/timeshift/", ignoreCase = true) || url.contains("utc=", ignoreCase = true)
        if (isTsSuffix) return false
        if (isHlsSuffix) return true

        // Extensionless http URLs are treated as HLS for live TV and archive streams
        val isHls = if ((!isVod || isArchive) && url.startsWith("http")) {
            val lastSlash = url.lastIndexOf('/')
            val dotAfterSlash = if (lastSlash != -1) url.indexOf('.', lastSlash) else -1
            dotAfterSlash == -1 
        } else {
            false
        }
        L.d("ExoPlayerManager", "detectHls: result=$isHls, isArchive=$isArchive, url=$url")
        return isHls
    }

    /**
     * Pending callbacks are removed first so none of them run against a released or null player.
     * isVod is left unchanged.
     */
    fun release() {
        mainHandler.removeCallbacks(retryRunnable)
        mainHandler.removeCallbacks(watchdogRunnable)
        mainHandler.removeCallbacks(bufferingTimeoutRunnable)
        
        val p = player
        // player is cleared before stop and release, so code that runs during teardown sees no
        // player.
        player = null
        currentUrl = null
        retryStartTime = 0L
        lastPlaybackPos = -1L
        retryCount = 0
        
        if (p != null) {
            L.d("ExoPlayerManager", "Stopping and releasing player on main thread...")
            
            // 1. Fast UI stop on Main Thread
            p.stop()
            p.playWhenReady = false
            
            // 2. Release on the player's application thread
            try {
                p.release()
                L.d("ExoPlayerManager", "Player released successfully.")
            } catch (e: Exception) {
                L.e("ExoPlayerManager", "Error releasing player", e)
            }
        }
    }
}
