/*
 * Wraps the top-level MediaContainer object of a payload, null when absent.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlexEnvelopeDto(
    @Json(name = "MediaContainer") val container: PlexContainerDto?,
)
