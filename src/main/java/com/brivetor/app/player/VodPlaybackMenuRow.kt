/*
 * Display data for one menu row. The marker and the highlight are off unless set.
 */
package com.brivetor.app.player

data class VodPlaybackMenuRow(
    val label: String,
    val isCurrent: Boolean,
    val showMarker: Boolean = false,
    val isHighlighted: Boolean = false
)
