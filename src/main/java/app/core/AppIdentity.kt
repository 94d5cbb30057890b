/*
 * Exposes two values, each computed by LazySupplier on first read: a signing-certificate hash and
 * a Boolean derived from it.
 */
package app.core

import android.content.Context

class AppIdentity(val context: Context) {

    val signatureHashLazy = lazy(
        LazySupplier(this, 0)
    )

    val flagLazy = lazy(
        LazySupplier(this, 1)
    )

    val signatureHash: String
        get() = signatureHashLazy.value as String

    val flag: Boolean
        get() = flagLazy.value as Boolean
}
