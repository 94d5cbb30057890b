/*
 * Describes one segment by its start and end; start_sec and end_sec have no default, while
 * confidence and submission_count default to null.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class IntroDbSegmentDto(
  /** Times in seconds. */
  @Json(name = "start_sec") val startSec: Double,
  @Json(name = "end_sec") val endSec: Double,
  @Json(name = "confidence") val confidence: Double? = null,
  @Json(name = "submission_count") val submissionCount: Int? = null,
)
