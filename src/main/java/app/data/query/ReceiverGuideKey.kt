/*
 * Pairs a stream URL with its guide channel id and manual-guide flag.
 */
package app.data.query

data class ReceiverGuideKey(
    val id: String,
    val streamUrl: String,
    val epgManual: Boolean,
    val epgChannelId: String?,
)
