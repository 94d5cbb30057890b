/*
 * Holds an access status with an optional plan, expiry text and days left.
 */
package com.brivetor.app.data

data class AccessInfo(val status: String, val plan: String? = null, val expiresAt: String? = null, val daysLeft: Int = 0)
