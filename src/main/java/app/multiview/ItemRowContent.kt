/*
 * Renders one category row as a TileableLabel. The label is focused when its index matches
 * selectedIndex, and it is given a callback that calls itemContent with that index.
 */
package app.multiview

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.catalog.Category
import com.brivetor.app.R

class ItemRowContent(
    private val selectedIndex: Int,
    private val itemContent: (Int) -> Unit,
    private val items: List<Category?>,
    private val showIndicator: Boolean
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        val item = items[index]
        // A null category entry shows the R.string.all resource in place of a name.
        val text = item?.name ?: stringResource(R.string.all)
        val isFocused = index == selectedIndex
        TileableLabel(
            text,
            isFocused,
            showIndicator,
            { itemContent(index) }
        )
    }
}
