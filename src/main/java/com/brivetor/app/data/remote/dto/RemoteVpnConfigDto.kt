/*
 * Holds one VPN configuration as it comes from the remote side; only id and config lack defaults,
 * so the JSON must supply both of them.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RemoteVpnConfigDto(
  @Json(name = "id") val id: String,
  @Json(name = "name") val name: String = "",
  @Json(name = "config") val config: String,
  @Json(name = "kind") val kind: String = "",
  @Json(name = "endpoint") val endpoint: String? = null,
  @Json(name = "addedAtMillis") val addedAtMillis: Long = 0L
)
