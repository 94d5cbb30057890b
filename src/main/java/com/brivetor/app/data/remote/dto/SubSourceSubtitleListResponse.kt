/*
 * Top-level SubSource list reply; both fields have defaults, so either key may be missing.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SubSourceSubtitleListResponse(
    val success: Boolean = false,
    val data: List<SubSourceSubtitleDto> = emptyList(),
)
