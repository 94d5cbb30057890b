/*
 * Supplies the two lambdas a Compose player surface needs: one creates the SurfaceView, stores it
 * in a one-slot array and attaches a SurfaceHolderCallback, while the other, run as a
 * DisposableEffect, passes a new SurfaceResumeObserver to callback.a and returns a SurfaceDisposer
 * built from the same callback, observer, lifecycle, channel and array.
 */
package app.player

import app.player2.LivePlayer

import android.content.Context
import android.view.SurfaceView
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

// Body of the player surface's DisposableEffect.
class SurfaceViewEffect(
    private val callback: androidx.lifecycle.X_2,
    private val surfaceView: Array<SurfaceView?>,
    private val lifecycle: LivePlayer,
    private val channelId: Any,
) : (DisposableEffectScope) -> DisposableEffectResult {

    override fun invoke(disposable: DisposableEffectScope): DisposableEffectResult {
        val resumeObserver = SurfaceResumeObserver(surfaceView, callback, lifecycle, channelId)
        callback.a(resumeObserver)
        return SurfaceDisposer(callback, resumeObserver, lifecycle, channelId, surfaceView)
    }
}

// Creates the player's SurfaceView and keeps a reference to it.
class SurfaceViewFactory(
    private val surfaceView: Array<SurfaceView?>,
    private val callback: androidx.lifecycle.X_2,
    private val lifecycle: LivePlayer,
    private val channelId: Any,
) : (Context) -> SurfaceView {

    override fun invoke(context: Context): SurfaceView {
        val view = SurfaceView(context)
        // Slot 0 is filled before the view is returned, so anything holding this array can reach
        // the view.
        surfaceView[0] = view
        view.isFocusable = false
        view.isFocusableInTouchMode = false
        view.holder.addCallback(SurfaceHolderCallback(callback, lifecycle, channelId))
        return view
    }
}
