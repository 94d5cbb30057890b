/*
 * Configures navigation route arguments: each numbered case casts the receiver to
 * NavArgumentBuilder and sets its NavType, and some also set a default value. Arguments given a
 * default can be left out of a route, while those without one must be supplied. Any variant
 * outside 0 to 28, negatives included, instead casts the receiver to FocusProperties and makes the
 * element unfocusable.
 */
package app.home

import androidx.compose.ui.focus.FocusProperties
import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType
import kotlin.jvm.functions.Function1

class NavArgumentConfigurer(val variant: Int) : Function1<Any, Unit> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(receiver: Any) {
        when (variant) {
            // An empty-string default lets the route omit this text argument.
            0 -> (receiver as NavArgumentBuilder).apply { type = NavType.StringType; defaultValue = "" }
            // With no default, this Long must be present in the route when navigating.
            1 -> (receiver as NavArgumentBuilder).apply { type = NavType.LongType }
            2 -> (receiver as NavArgumentBuilder).apply { type = NavType.IntType }
            3 -> (receiver as NavArgumentBuilder).apply { type = NavType.StringType; defaultValue = "" }
            4 -> (receiver as NavArgumentBuilder).apply { type = NavType.LongType }
            5 -> (receiver as NavArgumentBuilder).apply { type = NavType.LongType }
            6 -> (receiver as NavArgumentBuilder).apply { type = NavType.IntType }
            7 -> (receiver as NavArgumentBuilder).apply { type = NavType.LongType }
            8 -> (receiver as NavArgumentBuilder).apply { type = NavType.LongType }
            9 -> (receiver as NavArgumentBuilder).apply { type = NavType.LongType }
            10 -> (receiver as NavArgumentBuilder).apply { type = NavType.StringType; defaultValue = "" }
            // Unlike cases 0 and 3, this string has no default and is required.
            11 -> (receiver as NavArgumentBuilder).apply { type = NavType.StringType }
            12 -> (receiver as NavArgumentBuilder).apply { type = NavType.LongType }
            13 -> (receiver as NavArgumentBuilder).apply { type = NavType.StringType }
            // The default is written as 0L, not 0, so it is a Long that matches LongType.
            14 -> (receiver as NavArgumentBuilder).apply { type = NavType.LongType; defaultValue = 0L }
            15 -> (receiver as NavArgumentBuilder).apply { type = NavType.LongType; defaultValue = 0L }
            16 -> (receiver as NavArgumentBuilder).apply { type = NavType.LongType }
            17 -> (receiver as NavArgumentBuilder).apply { type = NavType.StringType; defaultValue = "" }
            18 -> (receiver as NavArgumentBuilder).apply { type = NavType.BoolType; defaultValue = false }
            19 -> (receiver as NavArgumentBuilder).apply { type = NavType.StringType; defaultValue = "" }
            20 -> (receiver as NavArgumentBuilder).apply { type = NavType.StringType; defaultValue = "" }
            // Int arguments here take an Int default of 0.
            21 -> (receiver as NavArgumentBuilder).apply { type = NavType.IntType; defaultValue = 0 }
            22 -> (receiver as NavArgumentBuilder).apply { type = NavType.IntType; defaultValue = 0 }
            23 -> (receiver as NavArgumentBuilder).apply { type = NavType.BoolType; defaultValue = false }
            24 -> (receiver as NavArgumentBuilder).apply { type = NavType.LongType }
            // The only Boolean argument in this list that defaults to true rather than false.
            25 -> (receiver as NavArgumentBuilder).apply { type = NavType.BoolType; defaultValue = true }
            26 -> (receiver as NavArgumentBuilder).apply { type = NavType.LongType }
            27 -> (receiver as NavArgumentBuilder).apply { type = NavType.StringType; defaultValue = "" }
            28 -> (receiver as NavArgumentBuilder).apply { type = NavType.StringType; defaultValue = "" }
            else -> (receiver as FocusProperties).canFocus = false
        }
    }
}
