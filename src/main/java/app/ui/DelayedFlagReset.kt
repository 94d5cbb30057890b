/*
 * Clears a flag 450 ms after starting, but only if both the gate and flag states are true at the
 * start; neither is rechecked after the wait. The coroutine is an explicit state machine: label 0
 * checks the states and starts the delay, and label 1 is where it resumes. invoke builds a fresh
 * copy through create that shares the same two states, and runs it from label 0.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import androidx.compose.runtime.MutableState
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class DelayedFlagReset(gateState: MutableState<Any?>, flagState: MutableState<Any?>, completion: Continuation<Any?>?) : SuspendLambda(2, completion),
    Function2<CoroutineScope, Continuation<Unit>, Any?> {
    var label: Int = 0
    val gateState: MutableState<Any?> = gateState
    val flagState: MutableState<Any?> = flagState

    @Suppress("UNCHECKED_CAST")
    override fun invokeSuspend(
        result: Result<Any?>,
    ): Any? {
        val suspended = COROUTINE_SUSPENDED
        when (label) {
            // If either state is false the body ends at once, and a null value throws on the
            // Boolean cast. If the delay completes without suspending, the flag is cleared here
            // directly.
            0 -> {
        // the delay resumes this lambda with label 1 once it has passed
        result.getOrThrow(); if (gateState.value as Boolean && flagState.value as Boolean) { label = 1; if (suspend { delay(450L) }.startCoroutineUninterceptedOrReturn(this) === suspended) return suspended; flagState.value = false }
            }
            1 -> { result.getOrThrow(); flagState.value = false }
            else -> {
        throw IllegalStateException(
            "call to 'resume' before 'invoke' with coroutine"
        )
            }
        }
        return Unit
    }

    override fun invoke(
        scope: CoroutineScope,
        completion: Continuation<Unit>,
    ): Any? {
        return (create(scope, completion) as DelayedFlagReset).invokeSuspend(Result.success(Unit))
    }

    override fun create(
        obj: Any?,
        completion: Continuation<*>,
    ): Continuation<Unit> {
        return DelayedFlagReset(gateState, flagState, completion as Continuation<Any?>?)
    }
}
