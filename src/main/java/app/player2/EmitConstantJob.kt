/*
 * Passes each state flow value to PreviewLogger, suspending until cancelled.
 */
package app.player2

import kotlinx.coroutines.flow.MutableStateFlow

suspend fun EmitConstantJob(stateFlow: MutableStateFlow<Any?>) {
        stateFlow.collect(PreviewLogger)
}
