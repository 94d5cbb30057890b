/*
 * Holds an immutable channel record whose favorite flag changes only by returning a copy.
 * toggleFavorite always makes a new instance.
 */
package com.brivetor.app.data.model

/**
 * 频道数据类
 */
data class Channel(
    val id: String,
    val name: String,
    val url: String,
    val category: String,
    val logo: String? = null,
    val language: String? = null,
    val country: String? = null,
    val isFavorite: Boolean = false
) {
    fun toggleFavorite(): Channel {
        return copy(isFavorite = !isFavorite)
    }
    
    fun setFavorite(favorite: Boolean): Channel {
        // Returns this same instance when the flag already matches, so callers can compare by
        // reference to spot no-ops.
        return if (isFavorite == favorite) this else copy(isFavorite = favorite)
    }
    
    companion object {
        val EMPTY = Channel(
            id = "",
            name = "",
            url = "",
            category = ""
        )
    }
}
