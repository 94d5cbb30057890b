/*
 * Holds a device-activation reply read by a Moshi-generated adapter, with @Json mapping snake_case
 * keys such as expires_at to camelCase properties. Every property has a default, so an absent key
 * gives null, or false for ok.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeviceActivationResponse(
    @Json(name = "ok") val ok: Boolean = false,
    @Json(name = "status") val status: String? = null,
    @Json(name = "plan") val plan: String? = null,
    @Json(name = "expires_at") val expiresAt: String? = null,
    @Json(name = "days_left") val daysLeft: Int? = null,
    @Json(name = "device_key") val deviceKey: String? = null,
    @Json(name = "device_id") val deviceId: String? = null,
    @Json(name = "trial_days") val trialDays: Int? = null,
    @Json(name = "licence") val licence: String? = null,
)
