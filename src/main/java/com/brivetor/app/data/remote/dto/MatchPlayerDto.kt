/*
 * Describes one player listed for a match, read from JSON; text fields default to null and the
 * substitution flags default to false.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MatchPlayerDto(
    @Json(name = "name") val name: String? = null,
    @Json(name = "number") val number: String? = null,
    @Json(name = "position") val position: String? = null,
    @Json(name = "subbedIn") val subbedIn: Boolean = false,
    @Json(name = "subbedOut") val subbedOut: Boolean = false,
)
