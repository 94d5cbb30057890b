package app.home

import androidx.compose.ui.focus.FocusProperties
import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType
import kotlin.jvm.functions.Function1

/**
 * One instance serves one argument slot, and variant picks its setup. Values 0 to 28 expect a
 * NavArgumentBuilder. Any other value expects FocusProperties and disables focus. A receiver of
 * the wrong type throws ClassCastException.
 */
class NavArgumentConfigurer(val variant: Int) : Function1<Any, Unit> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p0: Any) {
        when (variant) {
            // A default makes this argument optional in the route. Variants with no default leave
            // their argument required.
            0 -> (p0 as NavArgumentBuilder).apply { type = NavType.StringType; defaultValue = "" }
            1 -> (p0 as NavArgumentBuilder).apply { type = NavType.LongType }
            2 -> (p0 as NavArgumentBuilder).apply { type = NavType.IntType }
            3 -> (p0 as NavArgumentBuilder).apply { type = NavType.StringType; defaultValue = "" }
            4 -> (p0 as NavArgumentBuilder).apply { type = NavType.LongType }
            5 -> (p0 as NavArgumentBuilder).apply { type = NavType.LongType }
            6 -> (p0 as NavArgumentBuilder).apply { type = NavType.IntType }
            7 -> (p0 as NavArgumentBuilder).apply { type = NavType.LongType }
            8 -> (p0 as NavArgumentBuilder).apply { type = NavType.LongType }
            9 -> (p0 as NavArgumentBuilder).apply { type = NavType.LongType }
            10 -> (p0 as NavArgumentBuilder).apply { type = NavType.StringType; defaultValue = "" }
            // This has no default, so the route only matches when a value is supplied.
            11 -> (p0 as NavArgumentBuilder).apply { type = NavType.StringType }
            12 -> (p0 as NavArgumentBuilder).apply { type = NavType.LongType }
            13 -> (p0 as NavArgumentBuilder).apply { type = NavType.StringType }
            // When omitted, the value is 0 rather than missing.
            14 -> (p0 as NavArgumentBuilder).apply { type = NavType.LongType; defaultValue = 0L }
            15 -> (p0 as NavArgumentBuilder).apply { type = NavType.LongType; defaultValue = 0L }
            16 -> (p0 as NavArgumentBuilder).apply { type = NavType.LongType }
            17 -> (p0 as NavArgumentBuilder).apply { type = NavType.StringType; defaultValue = "" }
            18 -> (p0 as NavArgumentBuilder).apply { type = NavType.BoolType; defaultValue = false }
            19 -> (p0 as NavArgumentBuilder).apply { type = NavType.StringType; defaultValue = "" }
            20 -> (p0 as NavArgumentBuilder).apply { type = NavType.StringType; defaultValue = "" }
            21 -> (p0 as NavArgumentBuilder).apply { type = NavType.IntType; defaultValue = 0 }
            22 -> (p0 as NavArgumentBuilder).apply { type = NavType.IntType; defaultValue = 0 }
            23 -> (p0 as NavArgumentBuilder).apply { type = NavType.BoolType; defaultValue = false }
            24 -> (p0 as NavArgumentBuilder).apply { type = NavType.LongType }
            // Unlike the other boolean arguments, this one defaults to true when absent.
            25 -> (p0 as NavArgumentBuilder).apply { type = NavType.BoolType; defaultValue = true }
            26 -> (p0 as NavArgumentBuilder).apply { type = NavType.LongType }
            27 -> (p0 as NavArgumentBuilder).apply { type = NavType.StringType; defaultValue = "" }
            28 -> (p0 as NavArgumentBuilder).apply { type = NavType.StringType; defaultValue = "" }
            else -> (p0 as FocusProperties).canFocus = false
        }
    }
}
