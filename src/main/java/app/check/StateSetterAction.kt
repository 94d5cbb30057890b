/*
 * Adapts a one-argument callback into a write to one c0_2 state holder, with caseIndex fixed at
 * construction choosing how the argument is read. Each branch casts the argument to the type its
 * case expects, may derive a value from it, and passes the result to state.setValue. Some branches
 * write only for one input value and otherwise leave the state alone.
 */
package app.check

import L.c0_2
import app.catalog.CatalogItem
import app.catalog.ContentWindow
import app.guide.GuideDefaults
import app.home.HomeScreenKt
import app.home.PopularItem
import app.load.LoadComplete
import app.load.LoadEvent
import app.load.LoadResult
import app.player.PlayerKeyActions
import app.program.Program

/**
 * Stores the argument, or a value derived from it, in [state]; [caseIndex] picks the variant.
 */
class StateSetterAction(
    @JvmField val caseIndex: Int,
    @JvmField val state: c0_2<Any?>,
) : Function1<Any?, Unit> {

    /**
     * Every branch casts before writing, so an argument of the wrong type, or null where a
     * non-null type is expected, throws before setValue is reached and the state keeps its old
     * value.
     */
    override fun invoke(arg: Any?) {
        when (caseIndex) {
            // Only the argument's type matters here: any LoadComplete sets the state to true, and
            // this branch never sets it back.
            0 -> {
                arg as LoadComplete
                state.setValue(true)
            }
            1 -> {
                val focusState = arg as c0.s
                state.setValue(focusState.a())
            }
            2 -> {
                state.setValue(arg as String)
            }
            3 -> {
                state.setValue(arg as Boolean)
            }
            4 -> {
                val value = arg as Boolean
                SharedValues.intValue
                state.setValue(value)
            }
            5 -> {
                val value = arg as Boolean
                SharedValues.intValue
                state.setValue(value)
            }
            6 -> {
                state.setValue(arg as Boolean)
            }
            7 -> {
                val focusState = arg as c0.s
                state.setValue(focusState.a())
            }
            // A packed value with high word 5 and low word 7 stores 7; a low word of 0xFFFFFFFF
            // becomes -1, because toInt keeps the top bit as the sign.
            8 -> {
                // Low 32 bits of the packed value
                state.setValue(((arg as R0.j_2).a and 0xffffffffL).toInt())
            }
            9 -> {
                val focusState = arg as c0.s
                state.setValue(focusState.a())
            }
            10 -> {
                val focusState = arg as c0.s
                state.setValue(focusState.a())
            }
            // Cases 11 and 12 act as latches: true writes true and false does nothing, so only
            // some other writer can clear the state.
            11 -> {
                if (arg as Boolean) {
                    state.setValue(true)
                }
            }
            12 -> {
                if (arg as Boolean) {
                    state.setValue(true)
                }
            }
            13 -> {
                val value = arg as Boolean
                PlayerKeyActions.actions
                state.setValue(value)
            }
            14 -> {
                val program = arg as Program
                PlayerKeyActions.actions
                state.setValue(program)
            }
            15 -> {
                state.setValue(arg as CatalogItem)
            }
            16 -> {
                state.setValue(arg as CatalogItem)
            }
            17 -> {
                val value = arg as Boolean
                GuideDefaults.keys
                state.setValue(value)
            }
            18 -> {
                state.setValue(arg as String)
            }
            19 -> {
                state.setValue(arg as Boolean)
            }
            20 -> {
                state.setValue(arg as String)
            }
            21 -> {
                val focusState = arg as c0.s
                state.setValue(focusState.a())
            }
            22 -> {
                // Unlike cases 0 and 23, which always write true, this writes false for any
                // LoadResult that is not a LoadComplete.
                state.setValue((arg as LoadResult) is LoadComplete)
            }
            23 -> {
                arg as LoadEvent
                state.setValue(true)
            }
            24 -> {
                state.setValue((arg as LoadResult) is LoadComplete)
            }
            25 -> {
                val focusState = arg as c0.s
                // This is the reverse latch: false is written only when a() is true, and otherwise
                // the state is left unchanged.
                if (focusState.a()) {
                    HomeScreenKt.dimension
                    state.setValue(false)
                }
            }
            26 -> {
                val window = arg as ContentWindow
                HomeScreenKt.dimension
                state.setValue(window)
            }
            27 -> {
                val item = arg as PopularItem
                HomeScreenKt.dimension
                state.setValue(item)
            }
            28 -> {
                val focusState = arg as c0.s
                state.setValue(focusState.a())
            }
            else -> {
                // Reached for caseIndex 29 and above and for negative values, all of which store
                // the result of a() just as case 28 does.
                val focusState = arg as c0.s
                val focused = focusState.a()
                HomeScreenKt.dimension
                state.setValue(focused)
            }
        }
    }
}
