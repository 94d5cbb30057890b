/*
 * Waits for the timeshift recording file to grow, then points the player at it. Every 400 ms it
 * flushes the recorder and compares the file length with the view model's last known byte count.
 * If the file did not grow, it goes back to live; otherwise it stores the new size and plays the
 * file from the given start position.
 */
package app.player2

import android.net.Uri
import android.util.Log
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import java.io.File

class TimeshiftResume(
    private val viewModel: PlayerViewModel,
    private val player: ExoPlayer,
    private val file: File,
    private val startPositionMs: Long
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        var waitedMs = 0L
        var size = 0L
        var lastSize = 0L
        // wait until the recording has grown by about 1 MB, at most 6 s
        while (true) {
            viewModel.recorder.flush()
            size = runCatching { file.length() }.getOrDefault(0L)
            lastSize = viewModel.timeshiftBytes
            if (size - lastSize >= 1000000L || waitedMs >= 6000L) {
                break
            }
            delay(400L)
            // With 400 ms steps, the 6000 ms cap is reached after 15 waits.
            waitedMs += 400L
        }
        viewModel.timeshiftPending = false
        if (size <= lastSize) {
            Log.i("Timeshift", "the pause stopped growing at " + size / 1024 + " kB \u2014 going back to live")
            viewModel.returnToLive(false)
            return
        }
        viewModel.timeshiftBytes = size
        val item = MediaItem.fromUri(Uri.fromFile(file))
        player.setMediaItem(item, startPositionMs)
        player.prepare()
        player.playWhenReady = true
    }
}
