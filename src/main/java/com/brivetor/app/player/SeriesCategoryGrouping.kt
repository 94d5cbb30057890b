/*
 * Groups series by their nullable category id, and each sourceIterator call starts a fresh pass
 * over the source.
 */
package com.brivetor.app.player

import com.brivetor.app.db.SeriesEntity

internal class SeriesCategoryGrouping(private val source: Iterable<SeriesEntity>) :
    Grouping<SeriesEntity, String?> {
    override fun sourceIterator(): Iterator<SeriesEntity> = source.iterator()
    override fun keyOf(element: SeriesEntity): String? = element.categoryId
}
