/*
 * Holds an immutable group of channels under one category name. Each add or remove returns a copy
 * and recomputes channelCount from the new list. groupChannelsByCategory splits a flat list with
 * groupBy, so groups follow the order in which each category first appears, and channels keep
 * their input order. groupAndSortByName then sorts the groups and each group's channels by name.
 */
package com.brivetor.app.data.model

/**
 * 频道分组数据类
 */
data class Category(
    val name: String,
    val channelCount: Int = 0,
    val channels: List<Channel> = emptyList()
) {
    fun addChannel(channel: Channel): Category {
        // Duplicates are not checked, so adding a channel twice lists it twice and counts it
        // twice.
        val newChannels = channels + channel
        return copy(
            channelCount = newChannels.size,
            channels = newChannels
        )
    }
    
    fun addChannels(newChannels: List<Channel>): Category {
        val combined = channels + newChannels
        return copy(
            channelCount = combined.size,
            channels = combined
        )
    }
    
    fun removeChannel(channelId: String): Category {
        // Drops every channel with a matching id; if none matches, the copy keeps the same
        // channels.
        val newChannels = channels.filter { it.id != channelId }
        return copy(
            channelCount = newChannels.size,
            channels = newChannels
        )
    }
    
    fun sortedByName(): Category {
        return copy(channels = channels.sortedBy { it.name })
    }
    
    fun sortedByFavorite(): Category {
        // Favorites come first, since true sorts above false, and the stable sort keeps each
        // part's order.
        return copy(channels = channels.sortedByDescending { it.isFavorite })
    }
    
    companion object {
        val EMPTY = Category(name = "")
        
        fun groupChannelsByCategory(channels: List<Channel>): List<Category> {
            var result = mutableListOf<Category>()
            
            // The key is each channel's category string, so names differing only by case form
            // separate groups.
            for ((categoryName, channelList) in channels.groupBy { it.category }) {
                result.add(
                    Category(
                        name = categoryName,
                        channelCount = channelList.size,
                        channels = channelList
                    )
                )
            }
            
            return result
        }
        
        fun groupAndSortByName(channels: List<Channel>): List<Category> {
            return groupChannelsByCategory(channels)
                .sortedBy { it.name }
                .map { it.sortedByName() }
        }
    }
}
