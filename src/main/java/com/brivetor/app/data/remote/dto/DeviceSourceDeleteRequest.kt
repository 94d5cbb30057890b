/*
 * JSON body with a token string and the numeric id of a source; both keys are required.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeviceSourceDeleteRequest(
    @Json(name = "token") val token: String,
    @Json(name = "id") val id: Long,
)
