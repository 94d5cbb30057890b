/*
 * Equality key pairing a resource theme with an integer id.
 */
package app.cache.keys

import android.content.res.Resources

internal data class ThemeKey(
    val theme: Resources.Theme,
    val id: Int
) {
    override fun toString(): String = "Key(theme=$theme, id=$id)"
}
