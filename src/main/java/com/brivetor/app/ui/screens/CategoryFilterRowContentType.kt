/*
 * Looks up the item at an index and returns its content type from the wrapped function;
 * out-of-range indexes throw.
 */
package com.brivetor.app.ui.screens

class CategoryFilterRowContentType(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<String>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])

}
