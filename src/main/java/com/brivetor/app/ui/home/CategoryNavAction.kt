/*
 * Holds one category's section, id and display name for a browse card.
 */
package com.brivetor.app.ui.home

data class CategoryNavAction(
    val section: String,
    val categoryId: String,
    val categoryName: String
)
