package com.brivetor.app.player

import com.brivetor.app.db.ChannelEntity

/** [Grouping] over channels keyed by their category id. */
internal class ChannelCategoryGrouping(private val source: Iterable<ChannelEntity>) :
    Grouping<ChannelEntity, String?> {
    /**
     * Each Grouping operation calls this anew, so source must be re-iterable.
     */
    override fun sourceIterator(): Iterator<ChannelEntity> = source.iterator()
    override fun keyOf(element: ChannelEntity): String? = element.categoryId
}
