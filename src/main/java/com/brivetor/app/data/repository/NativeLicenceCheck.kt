package com.brivetor.app.data.repository

import android.content.Context

/**
 * Stand-in for the maker's native licence verifier (a JNI library that is not in the sources). Without
 * that library no licence, signature or lease can be verified, so every check refuses.
 */
object NativeLicenceCheck {
    fun verifySignature(context: Context): Boolean = false

    fun verifyStrict(context: Context, licence: String?, deviceId: String, nowMs: Long): Boolean = false

    fun b(context: Context, licence: String?, deviceId: String, nowMs: Long): Boolean = false
}
