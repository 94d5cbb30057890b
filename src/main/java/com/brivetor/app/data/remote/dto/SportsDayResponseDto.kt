/*
 * Wraps an optional SportsEventDto list under the JSON key events, defaulting to null.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SportsDayResponseDto(@Json(name = "events") val events: List<SportsEventDto>? = null)
