/*
 * Claims mapped by Moshi; the two hashes and the playlist limit use snake_case JSON names, and
 * preview is false when absent.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FreeAccessClaims(
    val v: Int,
    val scope: String,
    @Json(name = "token_sha256") val tokenHash: String,
    val cert: String,
    @Json(name = "key_sha256") val keyHash: String,
    val features: List<String>,
    @Json(name = "max_playlists") val maxPlaylists: Int,
    val iat: Long,
    val exp: Long,
    val preview: Boolean = false,
)
