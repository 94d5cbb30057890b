/*
 * Routes one untyped argument to a PlayerViewModel action picked by kind, from building the video
 * SurfaceView to seeking, subtitles, floats and error reporting.
 */
package app.player2

import android.content.Context
import android.view.SurfaceView
import kotlinx.coroutines.flow.update

class ViewActionCallback(
    val viewModel: PlayerViewModel,
    val kind: Int
) : (Any?) -> Any {
    fun run(l: Long) {
        viewModel.seekTo(l)
    }

    internal fun run(s: String) {
        // While subtitles are hidden, incoming text clears the shown line instead of setting it.
        if (viewModel.subtitlesHidden()) {
            viewModel.subtitleText.value = ""
        } else {
            viewModel.subtitleText.value = s
        }
    }

    fun run(f: Float) {
        viewModel.onValueChange(f)
    }

    internal fun showError(error: String) {
        viewModel.uiStateFlow.update { s -> s.copy(playErrorMessage = error) }
    }

    fun run(it: Context): SurfaceView {

        return SurfaceView(it).apply {
            isFocusable = false
            isFocusableInTouchMode = false
            holder.addCallback(PlayerSurfaceCallback(viewModel))
        }
    }

    override fun invoke(ob: Any?): Any {
        // Kinds 3 and 4 both call onValueChange; any other kind treats the argument as an error
        // message.
        return when (kind) {
            0 -> run(ob as Context)
            1 -> run(ob as Long)
            2 -> run(ob as String)
            3 -> run(ob as Float)
            4 -> run(ob as Float)
            else -> showError(ob as String)
        }

    }
}
