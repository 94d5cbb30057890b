/*
 * Holds ok, request_id and expires_in, all required and without defaults.
 */
package com.brivetor.app.data.remote.api

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LocalEditorApprovalRequest(
    val ok: Boolean,
    val request_id: String,
    val expires_in: Int,
)
