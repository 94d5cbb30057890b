/*
 * Describes an update manifest: versionCode, versionName and apkUrl must be present and non-null,
 * while notes, sha256 and signedManifest are optional and default to null.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UpdateManifestDto(
    @Json(name = "versionCode") val versionCode: Int,
    @Json(name = "versionName") val versionName: String,
    @Json(name = "apkUrl") val apkUrl: String,
    @Json(name = "notes") val notes: String? = null,
    @Json(name = "sha256") val sha256: String? = null,
    @Json(name = "signedManifest") val signedManifest: String? = null
)
