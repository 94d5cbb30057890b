/*
 * Body holding a token, the config list, an optional active id and a timestamp. Moshi handles it
 * through its own adapter instead of reflection.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VpnPushRequest(
    @param:Json(name = "token") val token: String,
    @param:Json(name = "configs") val configs: List<RemoteVpnConfigDto>,
    @param:Json(name = "activeId") val activeId: String?,
    @param:Json(name = "updatedAtMillis") val updatedAtMillis: Long,
)
