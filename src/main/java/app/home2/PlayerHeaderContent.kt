/*
 * Provides two fixed content lambdas. itemFactory renders a loading placeholder as a lazy list
 * item, and headerFactory draws the app logo in an animated visibility scope, left aligned with
 * padding.
 */
package app.home2

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

val itemFactory: @Composable LazyItemScope.() -> Unit = {
    loadingPlaceholder()
}

/**
 * ContentScale.Fit keeps the logo's aspect ratio within the fixed 150 dp width.
 */
val headerFactory: @Composable AnimatedVisibilityScope.() -> Unit = {
    Image(
        painter = painterResource(R.drawable.ic_logo),
        contentDescription = "M3ufy Player",
        modifier = Modifier.padding(start = 20.dp, top = 18.dp).width(150.dp),
        alignment = Alignment.CenterStart,
        contentScale = ContentScale.Fit,
    )
}
