package app.util

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalConfiguration

/** How many list rows (72 dp each, with their spacing) a page key moves: the rows the screen holds, at least one. */
@Composable
fun rememberPageSize(): Int {
    val height = LocalConfiguration.current.screenHeightDp
    return remember(height) { (height / 72).coerceAtLeast(1) }
}
