/*
 * Holds the suspended state of DeviceActivator.activate and resumes it. invokeSuspend stores the
 * result, sets the sign bit of label to mark a resumption, and re-enters activate with false.
 */
package app.sync2

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class SportsRefreshContinuation(
    private val outer: DeviceActivator,
    continuation: Continuation<Any?>?,
) : ContinuationImpl(continuation) {
    var owner: DeviceActivator? = null
    var caller: Any? = null
    var state: Any? = null
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        label = label or Int.MIN_VALUE
        return DeviceActivator.activate(outer, false, this)
    }
}
