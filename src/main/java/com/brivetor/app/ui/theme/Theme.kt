/*
 * Defines the app's brand and category colours, and wraps content in a dark Material 3 scheme that
 * overrides only the primary colour with primaryLight.
 */
package com.brivetor.app.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

val primaryLight = Color(0xFF3C5CFF)
/**
 * The category colours are top-level values that the theme itself never uses.
 */
val categoryMovies = Color(0xFFE08A1E)
val categorySports = Color(0xFF22C55E)
val categoryKids = Color(0xFFFFD166)
val categoryNews = Color(0xFFEF233C)
val categoryMusic = Color(0xFFE040FB)
val categoryEntertainment = Color(0xFF9B4DE0)
val categoryDocumentary = Color(0xFF26C6DA)

/** Dark Material 3 theme of the channel list and player composables. */
@Composable
fun IPTVAppTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = darkColorScheme(primary = primaryLight),
        content = content
    )
}
