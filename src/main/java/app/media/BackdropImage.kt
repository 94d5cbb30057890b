/*
 * Loads one image with Coil, cropped to fill the modifier's bounds.
 */
package app.media

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import coil.compose.AsyncImage

/** The page's large image: [url], else [fallbackUrl]. */
@Composable
fun BackdropImage(url: String?, fallbackUrl: String?, contentDescription: String, modifier: Modifier = Modifier) {
    // The fallback is used only when url is null; a blank url is still tried.
    AsyncImage(
        model = url ?: fallbackUrl,
        contentDescription = contentDescription,
        modifier = modifier,
        contentScale = ContentScale.Crop,
    )
}
