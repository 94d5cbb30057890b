package app.home2

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import app.collect.ComposableLambda
import app.ui.ChildPlacer

/**
 * One class serves two lambda shapes chosen by kind. 0 fills a LazyListScope with channel groups,
 * and 1 writes a Boolean into a state.
 */
class ContentLambda private constructor(private val kind: Int, private val target: Any, private val flag: Boolean) : (Any?) -> Unit {

	constructor(target: MutableState<Boolean>, flag: Boolean): this(1, target, flag)
	constructor(items: ArrayList<PopularItem>, flag: Boolean): this(0, items, flag)

    override operator fun invoke(param: Any?) {
        when (kind) {
            0 -> {
                // A param whose type does not match the constructor used fails with
                // ClassCastException.
                param as LazyListScope
                val items = target as ArrayList<PopularItem>
                param.items(
                    items.size,
                    null,
                    ChildPlacer(4, items),
                    ComposableLambda(-632812321, ChannelGroupContent(items, flag), true)
                )
            }
            else -> {
                param as Boolean
                // The value is written only when flag was true at construction; otherwise it is
                // ignored.
                if (flag) {
                    val state = target as MutableState<Boolean>
                    state.value = param
                }
            }
        }
    }
}
