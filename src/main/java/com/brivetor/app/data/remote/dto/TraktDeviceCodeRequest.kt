package com.brivetor.app.data.remote.dto

import e3.Json
import e3.JsonClass

/** Asks Trakt for a device code. */
@JsonClass(generateAdapter = true)
data class TraktDeviceCodeRequest(
    @Json(name = "client_id") val clientId: String,
)
