/*
 * Resolves an index to its item and returns the key that the wrapped key function gives for it.
 */
package com.brivetor.app.ui.screens

class CategoryFilterRowItemKey(
    private val key: Function1<Any?, Any>,
    private val items: List<String>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(items[index])

}
