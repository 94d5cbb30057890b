/*
 * Renders one of three player overlay pieces by kind: a status card showing the next-episode
 * label, a float-driven container whose button is a kind-0 instance of this class, or an icon row
 * showing the skip-segment label.
 */
package app.player2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

class ComposeContentLambda(
    private val kind: Int,
    private val viewModel: PlayerViewModel,
    private val owner: d0.p_2,
    private val stateSource: MutableState<PlayerUiState>
) {
    @Composable
    fun invoke(p1: Any?): Unit {
        // Kind 0 needs p1 to be a Float, or the cast throws; the other kinds ignore p1.
        return when (kind) {
            0 -> run(p1 as Float)
            1 -> run()
            else -> runSettingsRow()
        }
    }
    @Composable
    fun run(padding: Float): Unit {
        // The open action is remembered per viewModel, so recomposition reuses it rather than
        // building a new one.
        return showStatusCard(
            text = stateSource.value.nextEpisodeLabel,
            topPadding = padding,
            owner = owner,
            onOpen = remember(viewModel) { TrackSelectionAction(viewModel, 4) },
        )
    }
    @Composable
    fun run(): Unit {
        return floatContent(
            quality = viewModel.videoQualityState,
            buttonContent = ComposeContentLambda(0, viewModel, owner, stateSource),
        )
    }
    @Composable
    fun runSettingsRow(): Unit {
        return SettingsIconRow(
            iconSize = 48,
            action = remember(viewModel) { TrackSelectionAction(viewModel, 5) },
            owner = owner,
            label = stateSource.value.skipSegmentLabel,
        )
    }
}
