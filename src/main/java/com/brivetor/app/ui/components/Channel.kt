package com.brivetor.app.ui.components

/** A channel as the channel grid shows it. */
data class Channel(
    val id: String,
    val name: String,
    val category: String,
    val logoUrl: String?,
    val url: String,
    val isFavorite: Boolean = false
)
