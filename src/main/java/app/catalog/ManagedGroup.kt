/*
 * Links a category to its hidden flag and pinned rank.
 */
package app.catalog

data class ManagedGroup(
    val category: Category,
    val hidden: Boolean,
    val pinnedRank: Int,
)
