package app.sync2

import app.catalog.Channel
import com.brivetor.app.data.local.entity.ChannelEntity

/** A stored channel row as the screens see it. */
fun ChannelEntity.toChannel(): Channel = Channel(
    id = id,
    playlistId = playlistId,
    name = name,
    logoUrl = logoUrl,
    categoryId = categoryId,
    streamUrl = streamUrl,
    epgChannelId = epgChannelId,
    hasCatchup = hasArchive,
    archiveDays = archiveDurationDays,
    number = number,
)
