package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json

/** Envelope of a match's timeline (`lookuptimeline.php`): `{ "timeline": [...] }`; read by the reflective Kotlin adapter. */
data class SportsTimelineResponse(@Json(name = "timeline") val entries: List<SportsTimelineDto>? = null)
