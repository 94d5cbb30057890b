@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.media2

import androidx.lifecycle.X_2
import app.ui.util.AppUtils
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.jvm.internal.y_2

// Continuation of AppUtils.awaitResumed: keeps its locals and the resumed result,
// marks the call as resumed and re-enters the function.
class ResumableCall(completion: Continuation<Any?>?) : ContinuationImpl(completion) {
    @JvmField
    var owner: X_2? = null

    @JvmField
    var scope: y_2? = null

    @JvmField
    var result: Any? = null

    @JvmField
    var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        // Setting the sign bit marks this as a resumed call while the low bits keep the step
        // number.
        this.label = this.label or Int.MIN_VALUE
        // The first argument is null here; the saved locals and result travel in this
        // continuation.
        return AppUtils.awaitResumed(null, this)
    }
}
