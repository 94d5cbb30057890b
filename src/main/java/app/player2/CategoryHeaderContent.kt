/*
 * Composables for a category screen: a full-size remote image dimmed by a dark gradient, and a
 * list header that swaps reserved title tokens for localized text and shows any other title as
 * given.
 */
package app.player2

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.image.RemoteImage
import app.theme.ThemeColors
import com.brivetor.app.R

@Composable
fun AnimatedVisibilityScope.CategoryBackdrop(imageUrl: String) {
    // Both children fill the box, so the centering has no visible effect; the image sits
    // underneath and the gradient above it goes from 68% black at the top to 90% at the bottom.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        // Declared first so the full-size gradient box that follows is drawn over it.
        RemoteImage(imageUrl, null, Modifier.fillMaxSize(), blurRadius = 0f)
        // Darkening gradient drawn over the image
        Box(
            modifier = Modifier.fillMaxSize().background(
                Brush.verticalGradient(listOf(Color.Black.copy(alpha = 0.68f), Color.Black.copy(alpha = 0.9f)))
            )
        )
    }
}

@Composable
fun LazyItemScope.CategoryHeader(title: String) {
    // Only these exact asterisk-wrapped tokens are translated; any other string, including an
    // empty one, is shown unchanged.
    val label =
        when (title) {
            "*online_films*" -> stringResource(id = R.string.online_films)
            "*all_films*" -> stringResource(id = R.string.all_films)
            "*online_series*" -> stringResource(id = R.string.online_series)
            "*all_series*" -> stringResource(id = R.string.all_series)
            "*on_now*" -> stringResource(id = R.string.on_now)
            "*all_channels*" -> stringResource(id = R.string.all_channels)
            "*all_radio*" -> stringResource(id = R.string.all_radio)
            else -> title
        }
    // The padding puts 12 dp above the header and 8 dp below it.
    Text(
        text = label,
        color = ThemeColors.colorSlate,
        modifier = Modifier.padding(top = 12.dp, bottom = 8.dp),
        fontWeight = FontWeight.SemiBold,
        style = MaterialTheme.typography.titleMedium
    )
}
