/*
 * Pairs a required ok flag with a permit that may be null.
 */
package com.brivetor.app.data.remote.api

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class LocalEditorPermitResponse(
  public val ok: Boolean,
  public val permit: String?,
)
