/*
 * Draws a black check mark inside a filled accent-coloured circle, and the caller's modifier
 * places it.
 */
package app.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.ui.theme.AppColors

/** A check mark in an accent circle, on the corner of a watched episode. */
@Composable
fun WatchedBadge(modifier: Modifier = Modifier) {
    // Modifier order sets the geometry: 8 dp outer padding, then a 24 dp box painted as the
    // circle, then 3 dp inner padding, so the icon is 18 dp.
    Icon(
        imageVector = Icons.Filled.Check,
        contentDescription = "Watched",
        modifier = modifier.padding(8.dp).size(24.dp).background(AppColors.accent, CircleShape).padding(3.dp),
        tint = Color.Black,
    )
}
