/*
 * Pairs a required ok flag with a non-null server_time_ms Long.
 */
package com.brivetor.app.data.remote.api

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class LocalEditorServerTime(
  public val ok: Boolean,
  public val server_time_ms: Long,
)
