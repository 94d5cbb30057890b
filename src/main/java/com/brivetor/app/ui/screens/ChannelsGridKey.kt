/*
 * Maps a channel to its id, for use as an item key.
 */
package com.brivetor.app.ui.screens

import com.brivetor.app.ui.components.Channel

object ChannelsGridKey : Function1<Channel, Any> {
    override fun invoke(channel: Channel): Any = channel.id

}
