package app.sync2

import java.net.URI

// Uploads the device log, then writes a structured "playback" diagnostics report with the stream
// host, decoder and engine metadata plus the error details, and flushes any pending reports.
// A failure while building or writing the report is swallowed.
suspend fun DiagnosticsReporter.writePlaybackErrorReport(
    contentType: String,
    title: String,
    streamUrl: String?,
    errorCode: String,
    errorMessage: String?,
    errorDetail: Map<String, Any?>,
    engine: String,
    phase: String,
    currentPlayerDoing: String,
    decoder: String?,
) {
    runCatching {
        runCatching { uploadLogs() }
        // A null URL, an unparsable one or one without a host all give "unknown", and a parse
        // failure cannot abort the report.
        val host = streamUrl?.let { runCatching { URI(it).host }.getOrNull() } ?: "unknown"
        val formatted = ResultUtils.formatError(errorMessage, errorDetail)
        // Entries from errorDetail are added last, so they replace any fixed key of the same name.
        writeReport(
            "playback",
            mapOf(
                "contentType" to contentType,
                "title" to title,
                "streamHost" to host,
                "errorCode" to errorCode,
                "errorMessage" to formatted,
                "engine" to engine,
                "phase" to phase,
                "doing" to currentPlayerDoing,
                "decoder" to (decoder ?: "unknown"),
            ) + errorDetail,
        )
    }
    // This runs outside runCatching, so pending reports are still flushed when the upload or this
    // report fails.
    sendPendingReports()
}
