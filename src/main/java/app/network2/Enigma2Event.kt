/*
 * One parsed programme-guide event, with start and end in milliseconds.
 */
package app.network2

data class Enigma2Event(
    val reference: String,
    val channelName: String,
    val eventId: String,
    val title: String,
    val description: String?,
    val startMillis: Long,
    val endMillis: Long
)
