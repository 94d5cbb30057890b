/*
 * Holds an update policy and decides, from the installed version code and the current time in
 * seconds, whether an update applies and whether it is enforced.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SecurityUpdatePolicy(
    val v: Int,
    val channel: String,
    val revision: Long,
    val enabled: Boolean,
    val minimumVersionCode: Int,
    val minimumVersionName: String,
    val issuedAt: Long,
    val enforceAt: Long,
    val expiresAt: Long
) {
    /**
     * True only while enabled, below minimumVersionCode and strictly before expiresAt.
     */
    fun applies(installedCode: Int, nowSeconds: Long): Boolean {
        return enabled && installedCode < minimumVersionCode && nowSeconds < expiresAt
    }

    /**
     * For example, with enforceAt 100 and expiresAt 200, time 150 gives true and time 50 gives
     * false.
     */
    fun required(installedCode: Int, nowSeconds: Long): Boolean {
        return applies(installedCode, nowSeconds) && nowSeconds >= enforceAt
    }
}
