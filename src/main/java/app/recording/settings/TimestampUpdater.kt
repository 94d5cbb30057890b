/*
 * A callback whose kind picks its behavior. Kinds 0 and 1 shift a stored timestamp in five-minute
 * steps. Any other kind sets an AppState's alpha from a float supplier. The time reference is
 * either the clock or another LongHolder, chosen by useNow.
 */
package app.recording.settings

import anim.FloatSupplier
import graphics.AppState
import state.LongHolder
import state.ValueHolder
import util.MathUtils

internal class TimestampUpdater(
    val useNow: Boolean,
    val reference: Any?,
    val target: ValueHolder<*>,
    val kind: Int,
) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val steps = value as Int
                val nowMs = if (useNow) System.currentTimeMillis() else (reference as LongHolder).getLong()
                val baseline = nowMs + 5 * 60_000L
                val holder = target as LongHolder
                // Each step adds 300000 ms, so steps = 2 adds 600000. The sum is passed to
                // MathUtils.atLeast together with the baseline of the reference time plus five
                // minutes.
                holder.setLong(MathUtils.atLeast(steps * (5 * 60_000L) + holder.getLong(), baseline))
            }
            1 -> {
                val steps = value as Int
                val nowMs = if (useNow) System.currentTimeMillis() else (reference as LongHolder).getLong()
                val baseline = nowMs + 5 * 60_000L
                val holder = target as LongHolder
                holder.setLong(MathUtils.atLeast(steps * (5 * 60_000L) + holder.getLong(), baseline))
            }
            else -> (value as AppState).setAlpha(
                if (useNow && target.value as Boolean)
                    1f - MathUtils.atMost(3f * ((reference as FloatSupplier).get() as Number).toFloat(), 1f)
                else 1f,
            )
        }
    }
}
