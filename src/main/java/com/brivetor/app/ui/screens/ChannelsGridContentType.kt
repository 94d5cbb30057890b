/*
 * Looks up the channel at an index and returns its content type from the wrapped function;
 * out-of-range indexes throw.
 */
package com.brivetor.app.ui.screens

import com.brivetor.app.ui.components.Channel

class ChannelsGridContentType(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Channel>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])

}
