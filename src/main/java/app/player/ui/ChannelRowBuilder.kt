/*
 * Supplies the items of a channel lazy row as a callable on LazyListScope, so an instance can
 * serve as the row's content block. The public constructor that is used fixes the layout variant,
 * and invoke emits one ChannelRowItem per entry with the stored callbacks and title.
 */
package app.player.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import app.focus.Callback

/**
 * Content of a channel LazyRow. [variant] selects which of the two row layouts is built.
 */
class ChannelRowBuilder private constructor(
    private val variant: Int,
    private val items: List<Any?>,
    private val onClick: (Any?) -> Unit,
    private val onFocus: (Any?) -> Unit,
    private val onLongClick: (Any?) -> Unit,
    private val title: String,
    private val leadingCallback: Callback,
    private val trailingCallback: Callback,
) : (LazyListScope) -> Unit {

    /**
     * Callbacks-first argument order; it yields variant 1, which invoke handles in its else
     * branch.
     */
    constructor(
        items: List<Any?>,
        onClick: (Any?) -> Unit,
        onFocus: (Any?) -> Unit,
        onLongClick: (Any?) -> Unit,
        title: String,
        leadingCallback: Callback,
        trailingCallback: Callback,
    ) : this(1, items, onClick, onFocus, onLongClick, title, leadingCallback, trailingCallback)

    /**
     * Same inputs in a callbacks-last order; that order alone selects variant 0.
     */
    constructor(
        items: List<Any?>,
        leadingCallback: Callback,
        title: String,
        trailingCallback: Callback,
        onClick: (Any?) -> Unit,
        onFocus: (Any?) -> Unit,
        onLongClick: (Any?) -> Unit,
    ) : this(0, items, onClick, onFocus, onLongClick, title, leadingCallback, trailingCallback)

    override fun invoke(scope: LazyListScope) {
        when (variant) {
            // Each branch passes its own RowItemKey and argument order to ChannelRowItem, and any
            // variant other than 0 takes the else branch.
            0 -> scope.items(items, key = RowItemKey(0)) { item ->
                ChannelRowItem(item, leadingCallback, title, trailingCallback, onClick, onFocus, onLongClick)
            }
            else -> scope.items(items, key = RowItemKey(3)) { item ->
                ChannelRowItem(item, onClick, onFocus, onLongClick, title, leadingCallback, trailingCallback)
            }
        }
    }
}
