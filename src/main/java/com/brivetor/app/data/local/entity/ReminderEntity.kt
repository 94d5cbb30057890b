/*
 * Holds one reminder for a programme on a channel, with its source, start and end times, and a
 * state that defaults to waiting; unlike a recording, channel id and name are required.
 */
package com.brivetor.app.data.local.entity

data class ReminderEntity(
    val id: Long = 0,
    val profileId: Long = 1,
    val state: String = STATE_WAITING, // waiting | done | cancelled
    val playlistId: Long,
    val channelId: String,
    val channelName: String,
    val logoUrl: String? = null,
    val title: String,
    val subtitle: String? = null,
    val sourceUrl: String,
    val startAtMillis: Long,
    val endAtMillis: Long = 0,
    val createdAtMillis: Long = System.currentTimeMillis(),
) {
    companion object {
        const val STATE_WAITING = "waiting"
        const val STATE_DONE = "done"
        const val STATE_CANCELLED = "cancelled"
    }
}
