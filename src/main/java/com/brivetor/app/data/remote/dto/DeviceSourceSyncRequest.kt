/*
 * Carries one source's details to the server for syncing; only clientId, type and name are
 * required, and every other field defaults to null.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeviceSourceSyncRequest(
    val clientId: String,
    val id: Long? = null,
    val expectedRevision: String? = null,
    val type: String,
    val name: String,
    val url: String? = null,
    val base: String? = null,
    val username: String? = null,
    val password: String? = null,
    val portal: String? = null,
    val mac: String? = null,
    val port: Int? = null,
    val kind: String? = null,
    @Json(name = "session") val token: String? = null,
    @Json(name = "user_id") val userId: String? = null,
    @Json(name = "machine_id") val machineId: String? = null,
    val connections: List<String>? = null,
)
