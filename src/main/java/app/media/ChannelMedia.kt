/*
 * Provides two pieces used around channels. One is a logo that falls back to the name's initials.
 * The other is a SurfaceView bridge that gives the playback controller its surface through the
 * holder's lifecycle callbacks, and attaches it again when the caller changes a tick.
 */
package app.media

import android.view.SurfaceHolder
import android.view.SurfaceView
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.viewinterop.AndroidView
import app.player2.PlaybackController
import app.ui.theme.AppColors
import coil.compose.AsyncImage

/** A channel's logo from [url]; without one, or when it fails, the [motif] (the name's initials). */
@Composable
fun ChannelLogo(url: String?, motif: String, contentDescription: String?, modifier: Modifier, contentScale: ContentScale) {
    // Starts as failed for a null or blank url, so no load is tried. Because it is keyed on url, a
    // new url clears it and loads again.
    val failed = remember(url) { mutableStateOf(url.isNullOrBlank()) }
    Box(modifier, contentAlignment = Alignment.Center) {
        if (failed.value) {
            Text(motif, color = AppColors.textPrimary, fontWeight = FontWeight.Bold)
        } else {
            // A load error sets failed, which recomposes into the motif. That stays until url
            // changes.
            AsyncImage(url, contentDescription, Modifier.matchParentSize(), contentScale = contentScale, onError = { failed.value = true })
        }
    }
}

/** The native (mpv) renderer's picture: a surface handed to [controller], again when [refreshTick] changes. */
@Composable
fun NativeVideoSurface(controller: PlaybackController, refreshTick: Int, modifier: Modifier) {
    AndroidView(
        factory = { context ->
            SurfaceView(context).also { view ->
                view.holder.addCallback(object : SurfaceHolder.Callback {
                    // Attaching and detaching both use the view as the handle, so each destroy
                    // undoes the attach for the same view.
                    override fun surfaceCreated(holder: SurfaceHolder) = controller.attachSurface(view, holder.surface, true)
                    // Size or format changes are not passed to the controller.
                    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) = Unit
                    override fun surfaceDestroyed(holder: SurfaceHolder) = controller.detachSurface(view)
                })
            }
        },
        modifier = modifier,
        update = { view ->
            if (view.tag != refreshTick) {
                // The tag keeps the last tick handled. It starts null, so the first update always
                // passes, for example null then 0.
                view.tag = refreshTick
                // An invalid surface is skipped here; surfaceCreated attaches it once the surface
                // exists.
                if (view.holder.surface.isValid) controller.attachSurface(view, view.holder.surface, true)
            }
        },
    )
}
