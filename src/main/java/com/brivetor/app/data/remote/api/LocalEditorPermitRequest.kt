/*
 * Bundles nonce, session_sha256 and profile_id, which are all required, non-null properties.
 */
package com.brivetor.app.data.remote.api

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class LocalEditorPermitRequest(
  public val nonce: String,
  public val session_sha256: String,
  public val profile_id: Long,
)
