package app.settings

import app.guide.SourceProgress

// ---------------- UI-facing data classes ----------------

internal data class GuideSourceRow(
    val url: String?,
    val title: String,
    val detail: String,
    val enabled: Boolean,
    val progress: SourceProgress?,
)
