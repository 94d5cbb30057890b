/*
 * Holds one parsed program event with epoch-millisecond start and end times.
 */
package app.remote

data class Enigma2Event(
    val reference: String,
    val channelName: String,
    val eventId: String,
    val title: String,
    val description: String?,
    val startMillis: Long,
    val endMillis: Long
)
