package app.sync2

import android.os.Build
import app.parcel.getMaxAudioChannels
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Uploads the current device logs and then builds a full diagnostic report, attaching the normalized
// device snapshot, audio passthrough state, HDR and player-engine preferences, the current activity,
// the EPG diagnostics and the player log. The report is posted on the IO dispatcher and the callback
// receives whether it was delivered; any failure counts as not delivered.
suspend fun DiagnosticsReporter.sendDiagnosticsReport(onComplete: (Boolean) -> Unit) {
    // Any exception, including a cancellation caught by runCatching, yields false. onComplete is
    // always called exactly once.
    val success = runCatching {
        runCatching { uploadLogs() }
        val log = buildMap<String, Any?> {
            putAll(
                DeviceReport.normalizedKeys(
                    context,
                    mapOf(
                        "Audio passthrough" to if (preferences.isAudioPassthrough) "on" else "off",
                        "Audio output channels" to runCatching { getMaxAudioChannels(context).toString() }.getOrDefault("?"),
                        "Surround fold" to preferences.audioStereoDownmix,
                        "Live player" to preferences.playerEngineLive,
                        "Films player" to preferences.playerEngineVod,
                        "Dolby Vision as HDR10" to if (preferences.isForceHdr10) "on" else "off",
                    ),
                ),
            )
            // Later puts replace earlier entries with the same key, so snapshot keys can override
            // "doing".
            put("doing", sessionId)
            putAll(epgDiagnostics.snapshot())
            put("log", buildPlayerDiagnostics())
        }

        val reportDetail = buildDetailMap(log)
        val report = mapOf(
            "type" to "report",
            "appVersion" to "3.98.4",
            "versionCode" to 642,
            "device" to "${Build.MANUFACTURER} ${Build.MODEL}",
            "androidSdk" to Build.VERSION.SDK_INT,
            "deviceId" to deviceIds.value().take(12),
            "at" to System.currentTimeMillis(),
            "detail" to reportDetail,
        )
        // The Boolean result of this call becomes the delivered flag.
        withContext(Dispatchers.IO, JsonPostCall(this@sendDiagnosticsReport, report))
    }.getOrDefault(false)
    onComplete(success)
}
