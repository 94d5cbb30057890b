/*
 * Supplies three-argument callbacks whose body is chosen by variant. Variants 0 and 1 measure one
 * child and lay it out, 2 forwards an error, 3 builds a ReminderSyncJob, and any other variant
 * calls c on the payload.
 */
package app.home

import android.support.v4.media.session.b_2
import app.player.PlacementBlock
import app.recordings.ReminderSyncJob
import app.settings3.ErrorCallback

/**
 * Layout and cancellation callbacks of arity three; [variant] picks the body.
 */
class LayoutLambda(
    /** Selects the body variant. */
    private val variant: Int,
    private val payload: Any?,
) : (Any?, Any?, Any?) -> Any? {

    /**
     * Returns the layout result for 0 and 1, a ReminderSyncJob for 3, and Unit otherwise.
     */
    override fun invoke(arg0: Any?, arg1: Any?, arg2: Any?): Any? {
        when (variant) {
            0 -> {
                val `$this$Layout` = arg0 as u0.I_2
                val measurable = arg1 as u0.F
                val constraints = arg2 as R0.a_2

                // Width is fixed to the stored size, kept within the constraints.
                val placerState = payload as L.Z0_2
                val requestedPx = `$this$Layout`.a0((placerState.value as R0.e_2).g)

                val blockWidth = b_2.M(requestedPx, R0.a_2.j(constraints.a_3), R0.a_2.h(constraints.a_3))

                val childConstraints = R0.a_2.a(constraints.a_3, blockWidth, blockWidth, 0, 0, 12)
                val placeable = measurable.p(childConstraints)
                return `$this$Layout`.i(placeable.g, placeable.h, emptyMap<Any?, Any?>(), PlacementBlock(placeable, 2))
            }
            1 -> {
                val `$this$Layout` = arg0 as u0.I_2
                val measurable = arg1 as u0.F
                val constraints = arg2 as R0.a_2

                // Height is the animated fraction of the constraint size.
                val heightFraction = payload as o.c_2
                val blockWidth = R0.a_2.g(constraints.a_3).toFloat()
                // The fraction multiplies the constraint value, and toInt truncates the product;
                // for example 0.25 × 401 = 100.25 gives a height of 100.
                val blockHeight = ((heightFraction.d() as Number).toFloat() * blockWidth).toInt()

                val childConstraints = R0.a_2.a(constraints.a_3, 0, 0, blockHeight, blockHeight, 3)
                val placeable = measurable.p(childConstraints)
                return `$this$Layout`.i(placeable.g, placeable.h, emptyMap<Any?, Any?>(), PlacementBlock(placeable, 3))
            }
            2 -> {
                val throwable = arg0 as Throwable
                (payload as ErrorCallback).invoke(throwable)
                return Unit
            }
            3 -> {
                val destination = arg0 as Z4.f_2
                // arg1 is ignored; arg2, the payload and the destination go to the job.
                return ReminderSyncJob(arg2, payload as T4.h_2, destination, 1)
            }
            else -> {
                (payload as a5.h_2).c()
                return Unit
            }
        }
    }
}
