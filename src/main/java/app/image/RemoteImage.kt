package app.image

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage

/** An image loaded from [url] (Coil), filling [modifier]'s bounds, blurred by [blurRadius] dp when above 0. */
@Composable
fun RemoteImage(url: String?, contentDescription: String?, modifier: Modifier = Modifier, blurRadius: Float = 0f) {
    AsyncImage(url, contentDescription, if (blurRadius > 0f) modifier.blur(blurRadius.dp) else modifier, contentScale = ContentScale.Crop)
}
