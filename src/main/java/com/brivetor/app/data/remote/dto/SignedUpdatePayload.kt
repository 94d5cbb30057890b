package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonClass

/**
 * Only notes may be missing from JSON; every other field is required.
 */
@JsonClass(generateAdapter = true)
data class SignedUpdatePayload(
  val v: Int,
  val channel: String,
  val versionCode: Int,
  val versionName: String,
  /** Download URL of the APK. */
  val apkUrl: String,
  /** SHA-256 digest of the APK. */
  val sha256: String,
  val notes: String? = null
)
