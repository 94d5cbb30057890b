package app.recording.settings

import app.ui.lists.ItemKeys

class ListItemAccessor(private val items: kotlin.collections.List<*>, private val kind: Int) :
    kotlin.jvm.functions.Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        val i = index
        // For kind 13 a key is built from the index and the item. items[i] is read in both
        // branches, so an out-of-range index throws either way.
        if (kind == 13) {
            return ItemKeys.indexedKey.invoke(i, items[i])
        } else {
            // The item is only read; its content type is always null
            items[i]
            return null
        }
    }
}
