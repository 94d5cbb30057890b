/*
 * Holds one SubSource subtitle entry; every property has a default, so any JSON key may be absent.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SubSourceSubtitleDto(
    val subtitleId: Long? = null,
    val language: String? = null,
    val releaseInfo: List<String> = emptyList(),
    val downloads: Int? = null,
    val rating: SubSourceRatingDto? = null,
    val files: Int? = null,
)
