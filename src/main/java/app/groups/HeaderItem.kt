/*
 * Header content for a lazy list, typed as a LazyItemScope lambda so it can be passed directly as
 * an item's content. It shows one small text line from a string resource, in the secondary theme
 * color, 18 dp below the item above.
 */
package app.groups

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.theme.ThemeColors

val HeaderItem: @Composable LazyItemScope.() -> Unit = {
    val s = stringResource(R.string.txt_tv_guide)
    val color = ThemeColors.colorSecondary
    Text(
        s,
        modifier = Modifier.padding(top = 18.dp),
        color = color,
        style = MaterialTheme.typography.bodySmall
    )
}
