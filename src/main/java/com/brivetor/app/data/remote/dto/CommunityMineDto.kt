/*
 * Models a reply holding an ok flag and catalogue entries grouped under string profile keys, both
 * defaulted when absent.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CommunityMineDto(
    @Json(name = "ok")       val ok: Boolean = false,
    @Json(name = "profiles") val profiles: Map<String, List<CommunityCatalogueDto>> = emptyMap()
)
