package app.guide

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Long press on DPad left. After 600 ms it sets [controlsVisibleState] and then calls
 * [GuideViewModel.startCatchUp].
 */
class DelayedShowAction (
    private val viewModel: GuideViewModel,
    private val controlsVisibleState: MutableState<Boolean>,
) {
    suspend fun run(value: CoroutineScope) {
        // If this job is cancelled before 600 ms pass, neither the state change nor startCatchUp
        // happens.
        delay(600L)

        controlsVisibleState.value = true
        viewModel.startCatchUp()
    }
}
