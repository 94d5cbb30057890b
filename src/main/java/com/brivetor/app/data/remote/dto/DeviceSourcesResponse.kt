/*
 * Wraps a list of DeviceSourceDto under the sources key; if the key is absent, the list defaults
 * to empty instead of failing.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeviceSourcesResponse(
    @Json(name = "sources") val sources: List<DeviceSourceDto> = emptyList(),
)
