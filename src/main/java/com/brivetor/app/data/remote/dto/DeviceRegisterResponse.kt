/*
 * Holds the registration reply: a required passcode and a source list that defaults to empty.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeviceRegisterResponse(
  @Json(name = "passcode") val passcode: String,
  @Json(name = "sources") val sources: List<DeviceSourceDto> = emptyList(),
)
