package app.data.query

/** A category of a playlist's channels with its selection state and channel count (ChannelQueryCallable, kind 0). */
data class CategorySelectionRow(val categoryId: String, val name: String, val selected: Boolean, val count: String?)

/** Three columns of a grouped channel read: a key, an optional name and a count (ChannelQueryCallable, kinds 18, 19, 21). */
data class ChannelCategoryRow(val category: String, val categoryName: String?, val count: String)
