package app.favourites

import app.catalog.Channel

/** The key a favourite channel is stored under: "playlistId|channelId". */
fun favouriteKey(channel: Channel): String = "${channel.playlistId}|${channel.id}"
