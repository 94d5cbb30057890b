/*
 * Holds one recording as an immutable value: what to capture (kind, source URL, optional headers),
 * when to capture it (start and end millis), and its progress and result (state, file, bytes,
 * error). The companion's string constants give the allowed kind, state and repeat values.
 */
package com.brivetor.app.data.local.entity

data class RecordingEntity(
    val id: Long = 0,
    val profileId: Long = 1,
    val kind: String, // live | vod | local
    val state: String, // waiting | recording | done | failed | cancelled
    val playlistId: Long,
    val channelId: String? = null,
    val channelName: String? = null,
    val logoUrl: String? = null,
    val title: String,
    val subtitle: String? = null,
    val sourceUrl: String,
    val headers: String? = null,
    val startAtMillis: Long,
    val endAtMillis: Long = 0,
    val startedAtMillis: Long? = null,
    val finishedAtMillis: Long? = null,
    val fileUri: String? = null,
    val fileName: String? = null,
    val bytes: Long = 0,
    val expectedBytes: Long = 0,
    val error: String? = null,
    /** "once" | "daily" | "weekly" */
    val repeatKind: String = REPEAT_ONCE,
    val createdAtMillis: Long = System.currentTimeMillis(),
) {
    companion object {
        const val KIND_LIVE = "live"
        const val KIND_VOD = "vod"
        const val KIND_LOCAL = "local"

        const val STATE_WAITING = "waiting"
        const val STATE_RECORDING = "recording"
        const val STATE_DONE = "done"
        const val STATE_FAILED = "failed"
        const val STATE_CANCELLED = "cancelled"

        const val REPEAT_ONCE = "once"
        const val REPEAT_DAILY = "daily"
        const val REPEAT_WEEKLY = "weekly"

        /**
         * Groups waiting and recording, the two states a recording is in before it ends as done,
         * failed or cancelled.
         */
        val LIVE_STATES = listOf(STATE_WAITING, STATE_RECORDING)
    }
}
