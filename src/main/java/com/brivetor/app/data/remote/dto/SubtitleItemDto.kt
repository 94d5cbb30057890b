/*
 * One subtitle entry with optional id, url and lang, all defaulting to null.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SubtitleItemDto(
    val id: String? = null,
    val url: String? = null,
    val lang: String? = null,
)
