/*
 * Keys VOD entries by their nullable category id, and gives a new iterator over the wrapped source
 * on each call.
 */
package com.brivetor.app.player

import com.brivetor.app.db.VodEntity

internal class VodCategoryGrouping(private val source: Iterable<VodEntity>) :
    Grouping<VodEntity, String?> {
    override fun sourceIterator(): Iterator<VodEntity> = source.iterator()
    override fun keyOf(element: VodEntity): String? = element.categoryId
}
