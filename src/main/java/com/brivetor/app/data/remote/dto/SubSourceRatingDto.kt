/*
 * Three optional counts, good, bad and total, each null unless given.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SubSourceRatingDto(
    val good: Int? = null,
    val bad: Int? = null,
    val total: Int? = null
)
