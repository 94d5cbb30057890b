package app.player2

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Rect
import androidx.media3.ui.PlayerView
import kotlinx.coroutines.CoroutineScope

/**
 * The flag arrays are shared by reference, so values the collector writes to them are visible to
 * the caller.
 */
internal suspend fun PlayerViewModel.playerSetupJob(
    handledFlag: BooleanArray,
    bounds: Rect,
    playerViews: Array<PlayerView?>,
    scope: CoroutineScope,
    state: MutableState<*>,
    animationState: o.c_2,
    pendingFlag: BooleanArray,
    onEvent: () -> Unit,
) {
    // Never returns: the event flow is a shared flow that is collected until cancellation.
    eventFlow.collect(
        PlayerFlowCollector(handledFlag, bounds, this, playerViews, scope, state, animationState, pendingFlag, onEvent)
    )
}
