/*
 * Wraps the policy payload as a single string read and written by its JSON adapter.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SecurityUpdatePolicyDto(
    val signedPolicy: String
)
