/*
 * Response whose every field has a default, so an empty JSON object decodes to no configs, a null
 * activeId and 0L.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VpnResponse(
    @param:Json(name = "configs") val configs: List<RemoteVpnConfigDto> = emptyList(),
    @param:Json(name = "activeId") val activeId: String? = null,
    @param:Json(name = "updatedAtMillis") val updatedAtMillis: Long = 0L,
)
