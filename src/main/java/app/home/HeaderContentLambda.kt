package app.home

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

/** Composable lambdas used by the home header. */
internal object HeaderContentLambda {
    /** List item that renders the header row. */
    val headerItem: @Composable LazyItemScope.() -> Unit = {
        HeaderItemsRow()
    }

    /** Brand logo shown while the header is visible. */
    val brandLogo: @Composable AnimatedVisibilityScope.() -> Unit = {
        Image(
            painter = painterResource(2131165337),
            contentDescription = "Sample Player",
            modifier = Modifier.padding(start = 20.dp, top = 18.dp).width(150.dp).height(48.dp),
            alignment = Alignment.CenterStart,
            contentScale = ContentScale.Fit,
        )
    }
}
