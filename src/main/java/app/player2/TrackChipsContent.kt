package app.player2

import android.support.v4.media.session.b_2
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composable
import app.compose.audioIcon
import app.recording.resolutionIcon

/**
 * Content of a chip row. With [showIcons] the stream badges are shown, with a
 * leading icon for resolution and audio labels; otherwise the non-blank
 * stream labels are shown as plain chips.
 */
internal class TrackChipsContent(
    private val showIcons: Boolean,
    private val uiState: PlayerUiState,
) {
    @Composable
    operator fun invoke(scope: FlowRowScope) {
        if (showIcons) {
            uiState.streamBadges.forEach {
                // Labels ending in "p", such as "1080p", or equal to "4K" count as resolution.
                // This is checked before audio, so resolution wins.
                val resLabel = it.label.endsWith("p") || it.label == "4K"
                // Exact, case-sensitive match. A label in neither group gets no icon.
                val audioMode = it.label in listOf(
                    "AAC", "Dolby Digital", "Dolby Digital Plus",
                    "Dolby Atmos", "Dolby TrueHD", "DTS", "DTS-HD", "DTS:X", "FLAC", "Opus", "Mono",
                    "2.0", "5.1", "7.1",
                )
                b_2.e(
                    it.label,
                    when {
                        resLabel -> resolutionIcon()
                        audioMode -> audioIcon()
                        else -> null
                    },
                )
            }
        } else {
            // Null or blank values are skipped, so the remaining chips keep this order without
            // gaps.
            listOf(
                uiState.videoDecoder,
                uiState.videoBitrate,
                uiState.videoFrameRate,
            ).forEach { value ->
                if (!value.isNullOrBlank()) b_2.e(value)
            }
        }
    }
}
