/*
 * Stores a callback argument into the shared target holder, with kind choosing the cast or
 * conversion applied first. Many kinds store the cast value as is. Others store d0.s.a(), an
 * is-ResultSuccess test, or the low 32 bits of a packed value, or they only set or clear a flag on
 * one input. An argument of the wrong type for the kind makes its cast throw.
 */
package app.ui

import guide.Program
import model.ContinueWatching
import model.ContinueWatchingEntry
import app.player2.PlayerControls
import result.ResultError
import result.ResultState
import result.ResultSuccess

class StateSetter(
    private val kind: Int,
    private val target: M.b0_2<Any?>
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        // Any kind outside 0 to 28 falls to else, which behaves like kind 28.
        when (kind) {
            0 -> {
                value as ResultSuccess
                target.value = true
            }
            1 -> target.value = (value as d0.s).a()
            2 -> target.value = value as String
            3 -> target.value = value as Boolean
            4 -> target.value = value as Boolean
            5 -> target.value = value as Boolean
            6 -> target.value = value as Boolean
            7 -> target.value = (value as d0.s).a()
            // Lower 32 bits of the packed size value
            8 -> target.value = ((value as S0.j_2).a and 0xffffffffL).toInt()
            9 -> target.value = (value as d0.s).a()
            10 -> target.value = (value as d0.s).a()
            // A false argument leaves target unchanged; kind 25 below likewise only ever writes
            // false.
            11 -> if (value as Boolean) target.value = true
            12 -> if (value as Boolean) target.value = true
            13 -> target.value = value as Boolean
            14 -> target.value = value as Program
            15 -> target.value = value as ContinueWatchingEntry
            16 -> target.value = value as ContinueWatchingEntry
            17 -> target.value = value as Boolean
            18 -> target.value = value as String
            19 -> target.value = value as Boolean
            20 -> target.value = value as String
            21 -> target.value = (value as d0.s).a()
            22 -> target.value = (value as ResultState) is ResultSuccess
            23 -> {
                value as ResultError
                target.value = true
            }
            24 -> target.value = (value as ResultState) is ResultSuccess
            25 -> if ((value as d0.s).a()) target.value = false
            26 -> target.value = value as ContinueWatching
            27 -> target.value = value as PlayerControls
            28 -> target.value = (value as d0.s).a()
            else -> target.value = (value as d0.s).a()
        }
    }
}
