/*
 * Created and changed events both pass the holder's surface to the view model; destroyed may clear
 * it.
 */
package app.player2

import android.view.Surface
import android.view.SurfaceHolder

internal class PlayerSurfaceCallback(
    private val host: PlayerViewModel,
) : SurfaceHolder.Callback {
    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        host.setSurface(holder.surface)
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        host.setSurface(holder.surface)
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        val surface: Surface = holder.surface
        // Ignores a destroyed surface the view model no longer holds, so a newer surface stays
        // set.
        if (host.surface !== surface) return
        host.setSurface(null)
    }
}
