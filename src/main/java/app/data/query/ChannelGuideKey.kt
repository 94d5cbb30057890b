package app.data.query

/**
 * A channel's id, guide id and name: the rows ChannelDao reads for guide matching and logo sync.
 * epgChannelId is null when the channel has no guide id.
 */
data class ChannelGuideKey(
    val id: String,
    val epgChannelId: String?,
    val name: String,
)
