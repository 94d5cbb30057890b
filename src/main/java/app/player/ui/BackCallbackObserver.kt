/*
 * Keeps player and back-navigation setup in step with lifecycle events, and `kind` picks one of
 * two roles for the same observer. With 0, `owner` is a SportsViewModel and `target` a
 * MutableIntState. On resume this re-resolves and previews the current channel and bumps the
 * counter; on pause it tears the player down. With any other value, `owner` is an
 * OnBackCallbackHolder and `target` the MainActivity, and ON_CREATE wires the back dispatcher. A
 * mismatched `kind` makes the casts throw ClassCastException.
 */
package app.player.ui

import android.window.OnBackInvokedDispatcher
import androidx.compose.runtime.MutableIntState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.activity.BackInvokedHelper
import app.activity.OnBackCallbackHolder
import com.brivetor.app.MainActivity

class BackCallbackObserver(
    private val owner: Any,
    private val target: Any,
    private val kind: Int,
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (kind) {
            0 -> {
                val viewModel = owner as SportsViewModel
                val simple = viewModel.simplePlayerPool
                val uiState = viewModel.uiState
                when (event) {
                    Lifecycle.Event.ON_RESUME -> {
                        val autoChannel = uiState.value.currentChannel
                        if (autoChannel != null) {
                            simple.ensureVlcPlayer()
                            simple.attachVlcCallbacks()
                            // The group title wins over the media item id. If both are null, no
                            // channel can match, so the current channel is left as is.
                            val activeId = simple.currentGroupTitle ?: simple.currentMediaItemId
                            val saved = simple.currentChannelId
                            val guide = uiState.value.availableGroupTitles
                            // Finds the first guide channel from the active source. When the player
                            // holds a channel id, the guide channel's id must also equal it.
                            val resolved = guide.asSequence()
                                .flatMap { it.channels }
                                .firstOrNull { it.sourceGroup == activeId && (saved == null || it.channelId == saved) }
                            if (resolved != null) {
                                uiState.value = uiState.value.copy(currentChannel = resolved)
                            }
                            val liveChannel = uiState.value.currentChannel
                            // The preview runs only when the player is not already on this channel
                            // and source, so resuming does not restart playback that is still
                            // running.
                            if (liveChannel != null && !simple.isSameChannel(liveChannel.channelId, liveChannel.sourceGroup)) {
                                viewModel.previewChannel(liveChannel)
                            }
                        }
                        // The counter goes up on every ON_RESUME, even when there is no current
                        // channel.
                        val refreshCounter = target as MutableIntState
                        refreshCounter.intValue++
                    }
                    Lifecycle.Event.ON_PAUSE -> {
                        val keepId = uiState.value.currentChannel
                        if (keepId == null) return
                        // This flag is one-shot. ChannelPickHandler sets it just before opening
                        // the channel full screen, so the pause that follows keeps the player
                        // alive once and then clears the flag.
                        if (viewModel.isPrefetch) {
                            viewModel.isPrefetch = false
                            return
                        }
                        simple.freezeStopDestroy()
                    }
                    else -> {}
                }
            }
            else -> {
                val backHandler = owner as OnBackCallbackHolder
                val mainActivity = target as MainActivity
                if (event == Lifecycle.Event.ON_CREATE) {
                    val dispatcher: OnBackInvokedDispatcher = BackInvokedHelper.dispatcherOf(mainActivity)
                    backHandler.dispatcher = dispatcher
                    // The dispatcher is stored first, so the holder's own callback is re-applied
                    // while the holder already has this activity's dispatcher.
                    backHandler.updateCallback(backHandler.callback)
                }
            }
        }
    }
}
