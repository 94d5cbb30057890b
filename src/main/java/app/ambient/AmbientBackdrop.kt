package app.ambient

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.blur
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage

/** A dim, blurred copy of the page's image behind the whole page; nothing for a null [imageUrl]. */
@Composable
fun AmbientBackdrop(imageUrl: String?) {
    if (imageUrl == null) return
    AsyncImage(
        model = imageUrl,
        contentDescription = null,
        modifier = Modifier.fillMaxSize().blur(40.dp).alpha(0.35f),
        contentScale = ContentScale.Crop,
    )
}
