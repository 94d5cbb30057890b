/*
 * Carries the two required booleans, ok and approved, read from JSON.
 */
package com.brivetor.app.data.remote.api

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class LocalEditorApprovalStatus(
  public val ok: Boolean,
  public val approved: Boolean,
)
