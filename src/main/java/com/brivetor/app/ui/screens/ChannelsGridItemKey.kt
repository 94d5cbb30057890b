/*
 * Resolves an index to its channel and returns the key that the wrapped key function gives for it.
 */
package com.brivetor.app.ui.screens

import com.brivetor.app.ui.components.Channel

class ChannelsGridItemKey(
    private val key: Function1<Any?, Any>,
    private val items: List<Channel>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(items[index])

}
