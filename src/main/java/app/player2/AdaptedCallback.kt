/*
 * Wraps a one-argument callback so callers can pass different value types. The kind fixed at
 * construction picks what gets forwarded, and unknown kinds act like kind 6.
 */
package app.player2

import app.options.OptionItem
import app.sync2.SyncItem

internal class AdaptedCallback(private val kind: Int, private val callback: (Any?) -> Unit) : (Any?) -> Unit {
    override fun invoke(value: Any?) =
        when (kind) {
            6 -> callback((value as OptionItem).id)
            5 -> callback((value as d0.s).b())
            4 -> callback((value as d0.s).a())
            3 -> callback((value as SyncItem).id)
            2 -> callback(value as v.h_2)
            // Kinds 0 and 1 are identical. Masking with 0xffffffffL keeps the low 32 bits before
            // toInt.
            1 -> callback(((value as S0.j_2).a and 0xffffffffL).toInt())
            0 -> callback(((value as S0.j_2).a and 0xffffffffL).toInt())
            else -> callback((value as OptionItem).id)
        }
}
