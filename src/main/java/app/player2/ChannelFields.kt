package app.player2

import app.catalog.Channel

/*
 * A live channel (app.catalog.Channel) under the names the player view model reads it by.
 */

val Channel.channelId: String get() = id
val Channel.groupId: Long? get() = categoryId?.toLongOrNull()
val Channel.url: String get() = streamUrl
val Channel.sourceId: Long get() = playlistId
val Channel.catchupDays: Int get() = archiveDays
val Channel.hasArchive: Boolean get() = hasCatchup

/** The key a favourite channel is stored under: playlist id and channel id. */
fun favoriteKey(channel: Channel): String = "${channel.playlistId}|${channel.id}"
