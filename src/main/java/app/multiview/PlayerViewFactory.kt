/*
 * Holds two callbacks for multiview tiles. ChannelPickHandler plays a picked channel in its tile,
 * then closes and resets the channel choice the same way the Enter key does. PlayerViewFactory
 * inflates a PlayerView with a layout chosen by isLive at creation time. It then attaches the
 * given player, stores surfaceId in the counter, reports a label to onChannel, and sets up the
 * focus tree.
 */
package app.multiview

import android.content.Context
import android.view.LayoutInflater
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import app.catalog.Channel
import app.ui.compose.setupFocusTree

class ChannelPickHandler(
    private val controller: MultiPlayerViewModel,
    private val tileId: Int,
    private val selectedChannel: MutableState<Int?>,
    private val channelIndex: MutableState<Int>,
    private val isPickingChannel: MutableState<Boolean>
) : (Channel) -> Unit {
    override fun invoke(channel: Channel) {
        controller.playChannel(tileId, channel)
        // Clearing selectedChannel ends channel choice for this tile.
        selectedChannel.value = null
        channelIndex.value = 0
        isPickingChannel.value = false
    }
}

class PlayerViewFactory(
    private val isLive: MutableState<Boolean>,
    private val player: ExoPlayer?,
    private val counter: MutableIntState,
    private val surfaceId: Int,
    private val onChannel: (String) -> Unit
) : (Context) -> PlayerView {
    override fun invoke(ctx: Context): PlayerView {
        val inflater = LayoutInflater.from(ctx)
        // isLive is read only when the view is created.
        val layout = if (isLive.value) R.layout.multiview_player_view_activity else R.layout.multiview_player_view_fragment
        val playerView = inflater.inflate(layout, null) as PlayerView
        playerView.setEnableComposeSurfaceSyncWorkaround(true)
        // A null player leaves the view with no player attached.
        playerView.player = player
        // This overwrites the counter with surfaceId instead of incrementing it.
        counter.intValue = (surfaceId)
        val type = if (isLive.value) {
            "live preview surface"
        } else {
            "live preview texture"
        }
        onChannel.invoke(type)
        setupFocusTree(playerView)
        return playerView
    }
}
