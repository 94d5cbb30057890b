package app.network2

import com.brivetor.app.data.local.entity.CategoryEntity
import com.brivetor.app.data.local.entity.ChannelEntity

/** A receiver's bouquets as live categories and their services as channels (ChannelLoader). */
data class ChannelLoadResult(val categories: List<CategoryEntity>, val channels: List<ChannelEntity>)
