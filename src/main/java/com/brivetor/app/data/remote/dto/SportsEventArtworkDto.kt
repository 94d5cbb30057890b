package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json

/** An event's artwork, as the event look-up (`lookupevent.php`) gives it; read by the reflective Kotlin adapter. */
data class SportsEventArtworkDto(
    @Json(name = "strBanner") val eventBanner: String? = null,
    @Json(name = "strPoster") val eventPoster: String? = null,
    @Json(name = "strSquare") val eventSquare: String? = null,
    @Json(name = "strThumb") val eventThumb: String? = null,
)

/** Envelope: `{ "events": [...] }`. */
data class SportsEventArtworkResponse(@Json(name = "events") val events: List<SportsEventArtworkDto>? = null)
