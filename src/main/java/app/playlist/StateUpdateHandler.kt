package app.playlist

import androidx.compose.runtime.MutableState
import app.catalog.Channel
import app.sync.toKeyString
import com.brivetor.app.data.local.entity.RecordingEntity

/**
 * Small state setters shared by many call sites; `kind` selects what is stored: the toggled
 * channel key, a focus flag, a picked value, the next recurrence frequency or a flag that
 * stays set once it was set.
 */
class StateUpdateHandler(private val kind: Int, private val state: MutableState<Any?>) : Function1<Any?, Unit> {
    /**
     * Each kind casts p1 to the type it expects, so a value of another type throws
     * ClassCastException.
     */
    override fun invoke(p1: Any?) {
        when (kind) {
            // Passing the already stored channel again clears it. Any other channel replaces it.
            0 -> state.value = if (state.value == (p1 as Channel).toKeyString()) null else (p1 as Channel).toKeyString()
            // The state is set only when a() returns true. Otherwise it is left as it was.
            1 -> if ((p1 as d0.s).a()) state.value = false
            2 -> if ((p1 as d0.s).a()) state.value = true
            3 -> state.value = p1 as Boolean
            4 -> state.value = p1 as Boolean
            5 -> state.value = p1 as String
            6 -> state.value = p1 as Boolean
            7 -> state.value = p1 as String
            8 -> state.value = p1 as Boolean
            9 -> state.value = p1 as String
            10 -> state.value = p1 as String
            11 -> state.value = p1 as String
            12 -> state.value = p1 as String
            13 -> state.value = p1 as RecordingEntity
            14 -> state.value = p1 as RecordingEntity
            15 -> state.value = p1 as RecordingEntity
            16 -> state.value = p1 as RecordingEntity
            17 -> state.value = p1 as RecordingEntity
            18 -> state.value = p1 as Boolean
            19 -> state.value = p1 as Boolean
            // Steps through the recurrence frequencies, wrapping around at both ends.
            20 -> { val f = listOf("once", "daily", "weekly"); val idx = f.indexOf(state.value as String?); state.value = f[((if (idx < 0) 0 else idx) + (if ((p1 as Int) > 0) 1 else -1) + f.size) % f.size] }
            // Kinds 21 and 22 ignore their argument.
            21 -> state.value = false
            22 -> state.value = true
            23 -> state.value = (p1 as d0.s).a()
            24 -> state.value = p1 as String
            25 -> state.value = p1 as String
            // Once true, the flag stays true and a false argument keeps the stored value. The
            // state must already hold a Boolean.
            26 -> { val checked = p1 as Boolean; state.value = (state.value as Boolean) || checked }
            27 -> state.value = p1 as String
            28 -> { val checked = p1 as Boolean; state.value = (state.value as Boolean) || checked }
            else -> state.value = p1 as String
        }
    }
}
