/*
 * Describes the JSON body sent to register a device: a required token plus optional device, build
 * and app details, each mapped by @Json to a snake_case key and null when absent.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi resolves this class to DeviceRegisterRequestJsonAdapter through its ClassNameJsonAdapter
 * naming convention.
 */
@JsonClass(generateAdapter = true)
data class DeviceRegisterRequest(
  @Json(name = "token") val token: String,
  @Json(name = "device_id") val deviceId: String? = null,
  @Json(name = "model") val model: String? = null,
  @Json(name = "manufacturer") val manufacturer: String? = null,
  @Json(name = "android_release") val androidRelease: String? = null,
  @Json(name = "android_sdk") val androidSdk: Int? = null,
  @Json(name = "app_version") val appVersion: String? = null,
  @Json(name = "abi") val abi: String? = null,
  @Json(name = "distribution") val distribution: String? = null,
  @Json(name = "cert") val cert: String? = null,
  @Json(name = "signals") val signals: String? = null,
  @Json(name = "playlist_kinds") val playlistKinds: String? = null,
)
