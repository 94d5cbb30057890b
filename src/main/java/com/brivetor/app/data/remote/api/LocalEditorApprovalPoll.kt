/*
 * Holds only request_id, the single key its JSON adapter reads and writes.
 */
package com.brivetor.app.data.remote.api

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LocalEditorApprovalPoll(
    val request_id: String,
)
