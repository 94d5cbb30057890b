/*
 * Both kinds resolve key through getTabLabelRes and return that string resource from the given
 * context.
 */
package app.settings

import android.content.Context

class StringResourceLookup(val context: Context, val kind: Int) : (String) -> String {
    override operator fun invoke(key: String): String {
        return when (kind) {
            0 -> context.getString(getTabLabelRes(key))
            else -> context.getString(getTabLabelRes(key))
        }
    }
}
