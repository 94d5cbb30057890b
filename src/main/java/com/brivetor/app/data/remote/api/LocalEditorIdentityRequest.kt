/*
 * Holds the one required string that is sent or read under public_key.
 */
package com.brivetor.app.data.remote.api

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class LocalEditorIdentityRequest(
  public val public_key: String,
)
