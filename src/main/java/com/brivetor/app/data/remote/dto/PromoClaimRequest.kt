/*
 * Holds two non-null strings serialized under the JSON names mac and key.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PromoClaimRequest(
  @Json(name = "mac") val mac: String,
  @Json(name = "key") val key: String
)
