/*
 * Builds two Compose callbacks for the player's SurfaceView from one class, with the mode chosen
 * only by which constructor's argument order is used. Both modes share the surfaceViews array,
 * lifecycle, callback store and key, so the view that the factory mode creates reaches the
 * lifecycle observer built by the effect mode.
 */
package app.player2

import android.content.Context
import android.view.SurfaceView
import androidx.lifecycle.Lifecycle

// Mode 0: DisposableEffect body that observes the lifecycle for the surface.
// Mode 1: AndroidView factory that creates the SurfaceView.
class SurfaceViewFactory private constructor(
    private val mode: Int,
    private val lifecycle: Lifecycle,
    private val surfaceViews: Array<SurfaceView?>,
    private val callbacks: DeleteStore,
    private val key: Any
) : Function1<Any?, Any?> {

    constructor(
        lifecycle: Lifecycle,
        surfaceViews: Array<SurfaceView?>,
        callbacks: DeleteStore,
        key: Any
    ) : this(0, lifecycle, surfaceViews, callbacks, key)

    constructor(
        surfaceViews: Array<SurfaceView?>,
        lifecycle: Lifecycle,
        callbacks: DeleteStore,
        key: Any
    ) : this(1, lifecycle, surfaceViews, callbacks, key)

    override fun invoke(value: Any?): Any? = when (mode) {
        0 -> {
            val ref = surfaceViews
            val key = key
            val callbacks = callbacks
            val lifecycle = lifecycle

            // The observer gets the array itself, not its element, so it sees the SurfaceView even
            // when the factory fills slot 0 later.
            val observer = SurfaceLifecycleObserver(ref, lifecycle, callbacks, key)
            lifecycle.addObserver(observer)
            // This object is returned as the effect's result and holds the same observer,
            // lifecycle, store and key that were registered.
            SurfaceReleaser(lifecycle, observer, callbacks, key, ref)
        }
        else -> {
            // AndroidView passes a Context here, and any other value throws ClassCastException.
            val context = value as Context
            SurfaceView(context).also { v ->
                surfaceViews[0] = v
                v.isFocusable = false
                v.isFocusableInTouchMode = false
                v.holder.addCallback(SurfaceCallback(lifecycle, callbacks, key))
            }
        }
    }
}
