/*
 * Exposes System.currentTimeMillis as a zero-argument function object that also carries
 * function-reference metadata.
 */
package app.media2

import kotlin.jvm.internal.FunctionReferenceImpl

/** Function reference to [System.currentTimeMillis]. */
object CurrentTimeProvider :
    FunctionReferenceImpl(0, System::class.java, "currentTimeMillis", "currentTimeMillis()J", 0),
    () -> Long {
    override fun invoke(): Long = System.currentTimeMillis()
}
