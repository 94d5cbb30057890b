package app.player2

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Surface
import dev.jdtech.mpv.MPVLib

/**
 * Wraps the process-wide MPVLib instance. mpv is created on the first attachSurface(), and loads
 * requested before then are held and replayed.
 */
class MpvEngine(context: Context) : PlayerEngine {

    val context = context
    var initialized = false

    /** [initialized] under the name the live player and the player screen read. */
    val isInitialized: Boolean get() = initialized
    val mainHandler = Handler(Looper.getMainLooper())

    // All cross-thread callbacks are delivered through this queue. Its `live`
    // token (value) is renewed by loadFile() and cleared by destroy(), so callbacks
    // queued for an earlier session are dropped.
    val callbackQueue = EventHost { mainHandler.post(it) }

    /**
     * Guards surface swaps, surface release and teardown so they do not interleave.
     */
    val lock = Any()

    @Volatile
    var surface: Surface? = null

    // Load requested before the engine had a surface; replayed by attachSurface().
    var pendingLoad: Triple<String, Long, Map<String, String>>? = null

    // Start offset of the file most recently handed to mpv.
    @Volatile
    private var openedStartMs = 0L

    @Volatile
    var positionMs = 0L

    @Volatile
    var durationMs = 0L

    @Volatile
    var playbackSpeed = 0f

    // True once the current file has loaded. Seeks issued before that are
    // kept in pendingSeekMs instead of being sent to mpv.
    @Volatile var fileLoaded = false
    @Volatile var pendingSeekMs: Long? = null

    @Volatile @JvmField
    var trackMapper: (Any?) -> Unit = {}

    @Volatile @JvmField
    var stateHandler: (Any?, Any?) -> Unit = { _, _ -> }

    @Volatile
    var onEndOfFile: ((Any?, Any?) -> Unit)? = null

    // Receives the subtitle text mpv shows.
    @Volatile @JvmField
    var onError: ((Any?) -> Unit)? = null

    @Volatile
    var onVideoSize: ((Int, Int) -> Unit)? = null

    // Told once per file, when mpv shows its first frame.
    @Volatile
    var onFirstFrame: (() -> Unit)? = null

    @Volatile
    var firstFrameShown = false

    @Volatile
    var eventListener: ((Any?) -> Unit)? = null

    // Selects the "gpu" video output instead of "mediacodec_embed" on the next surface attach.
    @Volatile
    var gpuOutput = false

    // Enables S/PDIF passthrough of compressed audio formats when mpv is first initialized.
    @Volatile
    var audioPassthrough = false

    @Volatile
    var idle = false

    @Volatile
    var ready = false

    // The picture size mpv reports; 0 until known.
    @Volatile
    var videoWidth = 0

    @Volatile
    var videoHeight = 0

    @JvmField
    var subtitlesEnabled = true

    val propertyObserver = MpvEventListener(this)

    val logObserver = MpvLogObserver(this)

    fun postState(paused: Boolean, buffering: Boolean) {
        callbackQueue.post(SetFlagsAction(this, paused, buffering))
    }

    fun attachSurface(surface: Surface) {
        if (!initialized) {
            MPVLib.create(context)
            MPVLib.setOptionString("config", "no")
            MPVLib.setOptionString("osc", "no")
            MPVLib.setOptionString("osd-level", "0")
            MPVLib.setOptionString("hwdec", "mediacodec")
            // Re-set as a property on every surface attach below.
            MPVLib.setOptionString("vo", "mediacodec_embed")
            MPVLib.setOptionString("gpu-context", "android")
            MPVLib.setOptionString("profile", "fast")
            MPVLib.setOptionString("scale", "bilinear")
            MPVLib.setOptionString("dscale", "bilinear")
            MPVLib.setOptionString("dither", "no")
            MPVLib.setOptionString("vd-lavc-threads", "0")

            MPVLib.setOptionString("ao", "audiotrack,opensles")
            MPVLib.setOptionString("audio-buffer", "0.5")
            MPVLib.setOptionString("cache", "yes")
            MPVLib.setOptionString("demuxer-max-bytes", "16MiB")
            MPVLib.setOptionString("demuxer-max-back-bytes", "4MiB")
            MPVLib.setOptionString("network-timeout", "30")

            // Everything set before init() is a startup option; later changes go through
            // properties or runtime option sets.
            MPVLib.init()
            // mpv_format values: 1 = string, 3 = flag, 4 = int64, 5 = double.
            MPVLib.observeProperty("pause", 3)
            MPVLib.observeProperty("paused-for-cache", 3)
            MPVLib.observeProperty("time-pos", 5)
            MPVLib.observeProperty("duration", 5)
            MPVLib.observeProperty("estimated-vf-fps", 5)
            MPVLib.observeProperty("speed", 5)
            MPVLib.observeProperty("hwdec-current", 1)
            MPVLib.observeProperty("sub-text", 1)
            MPVLib.observeProperty("width", 4)
            MPVLib.observeProperty("height", 4)
            MPVLib.addObserver(propertyObserver)
            MPVLib.addLogObserver(logObserver)
            // Marked initialized before the S/PDIF option, so a rejected option cannot leave mpv
            // half set up.
            initialized = true
            // Set after init and explicitly emptied when passthrough is off.
            // The option may be rejected by the mpv build, so failures are swallowed.
            val spdif = if (audioPassthrough) "ac3,eac3,dts,dts-hd,truehd" else ""
            runCatching { MPVLib.setOptionString("audio-spdif", spdif) }
        }
        synchronized(lock) {
            val current = this.surface
            // Reattaches only for a different Surface instance or when the held one is no longer
            // valid; the same valid surface is left alone.
            val changed = current !== surface || current?.isValid != true
            if (changed) {
                Log.i("MpvEngine", "attach: new=${surface.isValid} had=${this.surface != null}")
                // The previous surface must be detached before mpv gets the new one.
                if (this.surface != null) runCatching { detachSurface() }
                MPVLib.attachSurface(surface)
                MPVLib.setOptionString("force-window", "yes")
                // Applied on every attach, so a gpuOutput change takes effect only at the next
                // surface change.
                MPVLib.setPropertyString("vo", if (gpuOutput) "gpu" else "mediacodec_embed")
                this.surface = surface
            }
        }
        // Replayed after the surface is set, so loadFile() now passes its surface check instead of
        // deferring again.
        pendingLoad?.let { (url, startOffsetMs, headerFields) ->
            pendingLoad = null
            loadFile(url, startOffsetMs, headerFields)
        }
    }

    fun releaseSurface() {
        synchronized(lock) {
            if (!initialized) return
            if (surface == null) return
            detachSurface()
            surface = null
        }
    }

    fun pausePlayback() {
        if (!initialized) return
        runCatching { MPVLib.setPropertyBoolean("pause", true) }
    }

    fun resume() {
        if (!initialized) return
        runCatching { MPVLib.setPropertyBoolean("pause", false) }
    }

    /** Stops the current file and drops a load that still waits for a surface. */
    fun stop() {
        pendingLoad = null
        if (!initialized) return
        ready = false
        runCatching { MPVLib.command(arrayOf("stop")) }
    }

    fun loadFile(url: String, startOffsetMs: Long, probeHeaders: Map<String, String>) {
        // A fresh token cuts off callbacks still queued for the previous file.
        callbackQueue.value = Any()
        // A later call before the surface arrives replaces the earlier pending load. Only the
        // newest one is played.
        if (!initialized || surface == null) {
            pendingLoad = Triple(url, startOffsetMs, probeHeaders)
            return
        }
        positionMs = 0L
        durationMs = 0L
        fileLoaded = false
        pendingSeekMs = null
        openedStartMs = startOffsetMs
        firstFrameShown = false
        // Stops the previous file first; a failure here does not prevent the new load.
        runCatching { MPVLib.command(arrayOf("stop")) }
        // Synchronous rejections are reported through the callback queue
        // instead of being thrown to the caller.
        val opened = runCatching {
            // mpv takes all request headers as one comma-separated option.
            if (probeHeaders.isNotEmpty()) {
                // For example, headers A=1 and B=2 become "A: 1,B: 2".
                val headerList = probeHeaders.entries.joinToString(",") { "${it.key}: ${it.value}" }
                MPVLib.setOptionString("http-header-fields", headerList)
            } else {
                MPVLib.setOptionString("http-header-fields", "")
            }
            // mpv gets whole seconds, truncated: 90500 ms gives "90". Zero or negative offsets
            // give "0".
            MPVLib.setOptionString("start", if (startOffsetMs > 0L) (startOffsetMs / 1000).toString() else "0")
            // Reapplies the last subtitle choice to the new file, but as "auto" rather than a
            // specific track id.
            MPVLib.setPropertyString("sid", if (subtitlesEnabled) "auto" else "no")
            MPVLib.command(arrayOf("loadfile", url))
        }
        opened.onFailure {
            callbackQueue.post(StringAction(this, it.message ?: "mpv could not open this stream", 0))
        }
    }

    override fun loadStream(url: String) = loadFile(url, 0L, emptyMap())

    /**
     * Order matters: a deferred load absorbs the seek first, then an unloaded file stores it.
     */
    fun seekTo(positionMs: Long) {
        // A load still waiting for a surface just gets a new start offset.
        pendingLoad?.let { (url, _, headerFields) ->
            pendingLoad = Triple(url, positionMs, headerFields)
            return
        }
        if (!fileLoaded) {
            // Only the latest seek is kept while the file loads.
            pendingSeekMs = positionMs
            return
        }
        if (!initialized) return
        // Truncated to whole seconds: 125999 ms seeks to 125 s.
        runCatching { MPVLib.command(arrayOf("seek", (positionMs / 1000).toString(), "absolute")) }
    }

    fun setSubtitleTrack(mpvId: Int?) {
        // Recorded even before init so the next loadFile() applies it.
        subtitlesEnabled = mpvId != null
        if (!initialized) return
        runCatching {
            if (mpvId == null) {
                MPVLib.setPropertyString("sid", "no")
            } else {
                MPVLib.setPropertyInt("sid", mpvId)
            }
        }
    }

    fun setSubtitlesEnabled(visible: Boolean) {
        subtitlesEnabled = visible
        if (!initialized) return
        runCatching { MPVLib.setPropertyString("sid", if (visible) "auto" else "no") }
    }

    // Switches between the default in-memory demuxer buffer (cacheDir == null)
    // and an on-disk timeshift cache of maxBytes in cacheDir. Returns whether
    // mpv reports the on-disk cache as enabled.
    fun enableTimeshift(maxBytes: Long, cacheDir: String?): Boolean {
        if (!initialized) return false
        if (cacheDir == null) {
            runCatching {
                MPVLib.setOptionString("cache-on-disk", "no")
                MPVLib.setOptionString("demuxer-max-bytes", "16MiB")
                MPVLib.setOptionString("demuxer-max-back-bytes", "4MiB")
            }
            return false
        }
        return runCatching {
            MPVLib.setOptionString("cache-dir", cacheDir)
            MPVLib.setOptionString("cache-on-disk", "yes")
            MPVLib.setOptionString("demuxer-max-bytes", maxBytes.toString())
            MPVLib.setOptionString("demuxer-max-back-bytes", maxBytes.toString())
            // Read the setting back so the log shows whether mpv accepted it.
            val onDisk = MPVLib.getPropertyString("cache-on-disk")
            // For example, 536870912 bytes logs as "ceiling=512MB".
            Log.i("MpvEngine", "timeshift cache: on-disk=$onDisk ceiling=${maxBytes / 1024 / 1024}MB")
            onDisk == "yes"
        }.getOrDefault(false)
    }

    fun startRecording(path: String): Boolean {
        if (!initialized) return false
        return runCatching {
            MPVLib.setPropertyString("stream-record", path)
            true
        }.getOrDefault(false)
    }

    fun getVideoParams(): MpvStreamInfo? {
        if (!initialized) return null

        // Unreadable integers read as 0 and unreadable strings as null, so one missing property
        // does not void the rest.
        fun intProp(name: String): Int = runCatching { MPVLib.getPropertyInt(name) }.getOrNull() ?: 0
        fun strProp(name: String): String? = runCatching { MPVLib.getPropertyString(name) }.getOrNull()

        val width = intProp("video-params/w")
        val height = intProp("video-params/h")
        val videoFormat = strProp("video-format")
        val audioCodec = strProp("audio-codec-name")

        // Null only when nothing at all is known about the stream.
        if (width <= 0 && height <= 0 && videoFormat.isNullOrBlank() && audioCodec.isNullOrBlank()) return null

        return MpvStreamInfo(
            width = width,
            height = height,
            videoCodec = videoFormat,
            pixelFormat = strProp("video-params/pixelformat"),
            transfer = strProp("video-params/gamma"),
            dolbyVision = strProp("video-codec")?.contains("dolby vision", ignoreCase = true) == true,
            audioCodec = audioCodec,
            audioChannels = intProp("audio-params/channel-count")
        )
    }

    fun detachSurface() {
        Log.i("MpvEngine", "detach")
        // Drop the video output before detaching the surface.
        runCatching { MPVLib.setPropertyString("vo", "null") }
        runCatching { MPVLib.detachSurface() }
    }

    fun destroy() {
        synchronized(lock) {
            // Stop delivering queued callbacks before the mpv handle is torn down.
            callbackQueue.value = null
            // The callback token is cleared even when mpv was never created.
            if (!initialized) return
            initialized = false
            runCatching {
                MPVLib.removeObserver(propertyObserver)
                MPVLib.removeLogObserver(logObserver)
                if (surface != null) detachSurface()
                // Ask the core to quit and give it a moment before destroying it.
                MPVLib.command(arrayOf("quit"))
                // Gives mpv 120 ms to handle quit before the handle is destroyed.
                Thread.sleep(120)
                MPVLib.destroy()
            }
            // State is reset even if teardown threw inside runCatching.
            surface = null
            pendingLoad = null
            gpuOutput = false
            initialized = false
            ready = false
            idle = false
            positionMs = 0L
            durationMs = 0L
        }
    }

    companion object {
        // Matches ASS override blocks such as {\an8}.
        @JvmField
        val ASS_TAG_REGEX = Regex("\\{\\\\[^}]*\\}")
    }

    // ── What the player screen's view model reads and calls ──

    /** True while a file is loaded and not paused. */
    val isPlaying: Boolean
        get() = initialized && fileLoaded && runCatching { MPVLib.getPropertyBoolean("pause") }.getOrNull() == false

    fun pause() = pausePlayback()

    fun play() = resume()

    /** The measured frame rate of the video, 0 when unknown. */
    val frameRate: Float
        get() = if (!initialized) 0f else runCatching { MPVLib.getPropertyString("estimated-vf-fps")?.toFloatOrNull() }.getOrNull() ?: 0f

    fun videoInfo(): MpvStreamInfo? = getVideoParams()

    /** The position a file was last opened at (a resume inside a timeshift buffer when above 0). */
    val startPositionMs: Long get() = pendingLoad?.second ?: openedStartMs
}
