/*
 * One program on a channel, with start and end times in milliseconds.
 */
package app.catalog

data class EpgProgram(
    val id: String,
    val channelId: String,
    val title: String,
    val description: String?,
    val startTimeMillis: Long,
    val endTimeMillis: Long,
)
