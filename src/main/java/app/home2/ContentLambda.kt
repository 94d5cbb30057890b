/*
 * Bundles two unrelated behaviours behind one (Any?) -> Unit type. One is a lazy-list builder that
 * emits one ChannelGroupContent per entry. The other writes a Boolean into a state.
 */
package app.home2

import app.ui.ChildPlacer
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.painter.Painter

/**
 * kind picks the branch in invoke: 0 for the item list, any other value for the state setter. The
 * secondary constructors keep kind and the type of target in step.
 */
class ContentLambda private constructor(private val kind: Int, private val target: Any, private val flag: Boolean) : (Any?) -> Unit {

	constructor(target: MutableState<Boolean>, flag: Boolean): this(1, target, flag)
	constructor(items: ArrayList<Triple<String, Painter, () -> Unit>>, flag: Boolean): this(0, items, flag)

    override operator fun invoke(param: Any?) {
        when (kind) {
            0 -> {
                // The cast throws ClassCastException unless the list variant is given a
                // LazyListScope.
                param as LazyListScope
                @Suppress("UNCHECKED_CAST")
                val items = target as ArrayList<Triple<String, Painter, () -> Unit>>
                // The content type is ChildPlacer's variant 4: it reads the entry at the index and gives none.
                param.items(items.size, contentType = { ChildPlacer(4, items)(it) }) { index -> ChannelGroupContent(index, items, flag) }
            }
            else -> {
                param as Boolean
                // When flag is false, the setter variant ignores its argument.
                if (flag) {
                    @Suppress("UNCHECKED_CAST")
                    val state = target as MutableState<Boolean>
                    state.value = param
                }
            }
        }
    }
}
