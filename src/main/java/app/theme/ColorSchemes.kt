/*
 * Builds rounded-corner shapes scaled from the radius that ShapeOptions.defaultRadius holds at
 * each call, so the shapes follow the current corner option.
 */
package app.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp

object ColorSchemes {
    /**
     * RoundedCornerShape with an Int takes a percent: 50 rounds each end fully, whatever the size.
     */
    val defaultScheme = RoundedCornerShape(50)

    /** The base radius is the chosen corner option's (ShapeOptions.defaultRadius). */
    fun getBaseSize(): Int {
        return ShapeOptions.defaultRadius.value
    }

    fun baseScheme(): RoundedCornerShape {
        return RoundedCornerShape(getBaseSize().dp)
    }

    fun compactScheme(): RoundedCornerShape {
        // Integer maths on 1.6 times the base, capped at 28: base 10 gives 16, and base 20 gives
        // 32, which the cap lowers to 28.
        val size = (getBaseSize() * 8) / 5
        return RoundedCornerShape((if (size > 28) 28 else size).dp)
    }

    fun expandedScheme(): RoundedCornerShape {
        val size = (getBaseSize() * 11) / 5
        return RoundedCornerShape((if (size > 32) 32 else size).dp)
    }

    fun defaultSchemeValue(): RoundedCornerShape {
        return defaultScheme
    }

    fun halfScheme(): RoundedCornerShape {
        return RoundedCornerShape((getBaseSize() / 2).dp)
    }

    fun quarterScheme(): RoundedCornerShape {
        return RoundedCornerShape((getBaseSize() / 4).dp)
    }
}
