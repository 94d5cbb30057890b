package app.sync2

import android.content.Context
import android.os.Build
import androidx.media3.datasource.HttpDataSource
import androidx.media3.exoplayer.ExoTimeoutException
import app.core.AppPreferences
import app.core.DeviceIdentity
import app.util.sanitizeUrl
import com.squareup.moshi.Moshi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import java.io.File
import java.io.IOException
import java.net.ProtocolException
import java.util.Collections
import java.util.IdentityHashMap
import java.util.Locale

/**
 * Writes diagnostic reports as JSON files under the app's files directory;
 * error reports carry an excerpt of the app's own log. Nothing is recorded
 * while diagnostics are turned off in the preferences.
 */
class DiagnosticsReporter(
    private val context: Context,
    private val appPreferences: AppPreferences,
    private val deviceIdProvider: DeviceIdentity,
    private val okHttpClient: OkHttpClient,
    moshi: Moshi,
    private val epgDiagnostics: EpgDiagnostics,
    private val appScope: CoroutineScope,
) {
    /**
     * The directory is created on first access; later reports reuse the same File.
     */
    private val reportsDir: File by lazy {
        File(context.filesDir, "diagnostics").apply { mkdirs() }
    }
    private val mapAdapter = moshi.adapter(Map::class.java)

    /** Build identifier attached to every report; "pending" until it is resolved. */
    @Volatile private var buildId = "pending"

    private val packageInfo by lazy {
        context.packageManager.getPackageInfo(context.packageName, 0)
    }

    @Volatile private var sessionId = ""

    /** What the app is doing now, as the player last described it. */
    @Volatile var currentActivity = ""

    /** Whether diagnostics are turned on in the preferences. */
    fun isEnabled(): Boolean = appPreferences.diagnosticsEnabled.value

    /**
     * Resolves the build identifier in the background.
     * A no-op while diagnostics are off.
     */
    fun start() {
        if (!isEnabled()) return
        appScope.launch {
            resolveBuildId()
        }
    }

    /**
     * Writes a device report on the app scope and tells [onMessage] how it went, or that
     * diagnostics are off.
     */
    fun send(onMessage: (String) -> Unit) {
        appScope.launch(Dispatchers.IO) {
            val message = if (!isEnabled()) {
                "Diagnostics are turned off."
            } else {
                runCatching { report("report", DeviceReport.build(context, emptyList())) }
                    .fold({ "Diagnostics report saved." }, { "Diagnostics report failed: ${it.message}" })
            }
            onMessage(message)
        }
    }

    private suspend fun resolveBuildId() {
        withContext(Dispatchers.IO) {
            // Runs on the IO dispatcher. If the package lookup throws, the value becomes
            // "unknown"; reports written before this finishes carry "pending".
            buildId = runCatching { packageInfo.lastUpdateTime.toString() }.getOrDefault("unknown")
        }
    }

    /**
     * Writes a JSON report to disk. [detail] values are passed through the
     * scrubber and cut to 10 000 characters each.
     */
    @Throws(IOException::class)
    fun report(type: String, detail: Map<String, String>) {
        if (!isEnabled()) return
        val report = buildMap<String, Any> {
            put("type", type)
            put("appVersion", "3.98.4")
            put("versionCode", 642)
            put("device", "${Build.MANUFACTURER} ${Build.MODEL}")
            put("androidSdk", Build.VERSION.SDK_INT)
            put("deviceId", deviceIdProvider.deviceId.take(12))
            put("at", System.currentTimeMillis())
            put("detail", detailMap(detail))
        }
        // Cap local storage so a crash loop cannot fill the device.
        reportsDir.listFiles()
            ?.sortedBy { it.name }
            ?.dropLast(19)
            ?.forEach { it.delete() }
        // Names begin with the millisecond timestamp, so sorting by name is chronological. Pruning
        // keeps the newest 19 files before this write, so at most 20 remain.
        File(
            reportsDir,
            "${System.currentTimeMillis()}-$type.json",
        ).writeText(mapAdapter.toJson(report))
    }

    /**
     * Fixed keys are put after the caller's entries, so a caller key such as "buildId" is
     * overwritten. Each caller value is cut to its first 10 000 characters.
     */
    fun detailMap(detail: Map<String, String>): Map<String, String> = buildMap {
        for ((key, value) in detail) {
            put(key, sanitizeUrl(value).take(10_000))
        }
        put("diagnosticsSchema", "2")
        put("buildId", buildId)
        put("buildFlavor", "sideload")
        put("buildType", "release")
    }

    /**
     * Records an error report together with an excerpt of the app log.
     * Call from any thread; the work runs in [appScope].
     */
    fun reportError(
        contentType: String,
        title: String,
        errorDetail: String?,
        errorCode: String,
        stack: String?,
        engine: String = "unknown",
        phase: String = "failure",
        thrown: Throwable? = null,
        threadName: String? = null,
    ) {
        if (!isEnabled()) return
        // Walk the exception cause chain (at most 8 links, each throwable once)
        // to collect class names, the HTTP status and transport categories.
        val causes = mutableListOf<String>()
        // Identity comparison, so a cause cycle ends the walk even when a throwable overrides
        // equals.
        val seen = Collections.newSetFromMap(IdentityHashMap<Throwable, Boolean>())
        var httpStatus: Int? = null
        var ioReason: String? = null
        var timeoutOperation: String? = null
        var current: Throwable? = thrown
        // The walk stops at the end of the chain, after 8 entries, or on a throwable already
        // visited.
        while (current != null && causes.size < 8 && seen.add(current)) {
            causes += current.javaClass.name
            if (httpStatus == null) {
                // The outermost valid code wins. A code outside 100..599 leaves this null, so a
                // deeper cause can still set it.
                httpStatus = (current as? HttpDataSource.InvalidResponseCodeException)
                    ?.responseCode?.takeIf { it in 100..599 }
            }
            if (timeoutOperation == null) {
                timeoutOperation = (current as? ExoTimeoutException)?.let {
                    when (it.timeoutOperation) {
                        0 -> "undefined"
                        1 -> "release"
                        2 -> "set_foreground_mode"
                        3 -> "detach_surface"
                        else -> "unknown"
                    }
                }
            }
            // The first matching phrase wins. "unexpected end of stream" is tested before the
            // generic "expected ... bytes" check, because "unexpected" contains "expected".
            if (current is ProtocolException && ioReason == null) {
                val message = current.message.orEmpty().lowercase(Locale.ROOT)
                ioReason = when {
                    message.contains("unexpected end of stream") -> "unexpected_end_of_stream"
                    message.contains("too many follow-up requests") -> "redirect_limit"
                    message.contains("unexpected status line") -> "invalid_http_status_line"
                    message.contains("expected") && message.contains("bytes") -> "content_length_mismatch"
                    else -> "other_protocol_error"
                }
            }
            current = current.cause
        }
        // Built on the calling thread, so the coroutine below never touches [thrown].
        val transportDetail = buildMap<String, String> {
            if (causes.isNotEmpty()) put("causeChain", causes.joinToString(" -> "))
            if (httpStatus != null) put("httpStatus", httpStatus.toString())
            if (ioReason != null) put("transportReason", ioReason)
            if (timeoutOperation != null) put("timeoutOperation", timeoutOperation)
        }
        // The session id is read at call time, not when the coroutine runs.
        val sid = sessionId
        appScope.launch {
            val detail = buildMap<String, String> {
                put("contentType", contentType)
                put("title", title)
                errorDetail?.let { put("message", it) }
                put("errorCode", errorCode)
                stack?.let { put("stack", it) }
                put("engine", engine)
                put("phase", phase)
                put("sessionId", sid)
                threadName?.let { put("thread", it) }
                putAll(transportDetail)
                // Reading the log starts a logcat process, so it happens inside the coroutine
                // rather than on the caller's thread.
                put("appLog", readAppLog())
            }
            // Write failures are dropped, so an error report never throws.
            runCatching { report("error", detail) }
        }
    }

    /**
     * Any failure yields a message string instead of an exception.
     */
    private fun readAppLog(): String = runCatching {
        val pid = android.os.Process.myPid()
        val process = ProcessBuilder("logcat", "-d", "-v", "time", "--pid=$pid")
            .redirectErrorStream(true)
            .start()
        // The whole output is read before waitFor, so a full pipe cannot block the child process.
        val output = process.inputStream.bufferedReader().use { it.readText() }
        process.waitFor()
        val lines = output.lines()

        val tagged = lines
            .filter { line -> APP_LOG_TAGS.any { line.contains(it) } }
        // Lines without an app tag, minus player progress lines and overlong lines.
        val detail = lines
            .filter { line -> APP_LOG_TAGS.none { line.contains(it) } }
            .filter { line ->
                !line.contains("/Quality(") && !line.contains(" P/") && line.length <= 400
            }
        // Second section: lines carrying a NOISE_TAGS entry, or error and warning lines.
        val modules = detail.filter { line ->
            NOISE_TAGS.any { line.contains(it) } || line.contains(" E/") || line.contains(" W/")
        }
        // Collapse consecutive lines that are identical once digits are blurred.
        val deduped = ArrayList<String>(modules.size)
        var blurredRun: String? = null
        var repeats = 0
        fun flushRun() {
            blurredRun?.let { line ->
                deduped += if (repeats > 1) "$line   [×$repeats]" else line
            }
        }
        for (line in modules) {
            // Only the message after "): " is compared, with digits blurred. For example, "dropped
            // 3 frames" and "dropped 12 frames" both become "dropped N frames". The first line of
            // a run is kept with a "[×n]" suffix.
            val blurred = line.substringAfter("): ").replace(DIGITS_PATTERN, "N")
            val previousBlurred = blurredRun?.substringAfter("): ")?.replace(DIGITS_PATTERN, "N")
            if (blurred == previousBlurred) {
                repeats++
            } else {
                flushRun()
                blurredRun = line
                repeats = 1
            }
        }
        // Flushes the last run, which the loop leaves pending.
        flushRun()

        val appBudget = 5_000
        val app = tagged.takeLast(120).joinToString(System.lineSeparator()).takeLast(appBudget)
        // The modules section gets whatever the app section leaves of 8 999 characters. For
        // example, 3 000 app characters leave 5 999. takeLast keeps the newest lines of both
        // sections.
        val modulesBudget = 8_999 - app.length
        val modulesText = deduped.takeLast(400).joinToString(System.lineSeparator()).takeLast(modulesBudget)
        app + System.lineSeparator() + modulesText
    }.getOrElse { "the log could not be read: $it" }

    private companion object {
        // Tags of the app's own components; their lines form the first log section.
        val APP_LOG_TAGS = listOf(
            "PlayerEngine", "Timeshift", "MpvEngine", "Multiview", "NetworkShare", "Catalogue",
            "Recording", "Addon", "M3ufy", "EpgSync", "GuideReturn", "GuideTiming", "Artwork",
        )
        val DIGITS_PATTERN = "[0-9]+".toRegex()
        // Player and system tags kept in the second log section, besides errors and warnings.
        val NOISE_TAGS = listOf(
            "PlayerEngine", "Timeshift", "MpvEngine", "Multiview", "NetworkShare", "Catalogue",
            "ExoPlayerImpl", "MediaCodec", "AudioSink", "DefaultAudioSink", "Recording", "Addon",
            "M3ufy",
            "libmpv", "AudioCapabilities", "MediaCodecRenderer", "MediaCodecInfo",
            "Choreographer", "art  ", "dalvikvm", "OpenGLRenderer", "ANR",
        )
        val jsonMediaType = "application/json".toMediaType()
    }
}
