/*
 * Draws one playlist's movie or series list from the ContentDetailViewModel's state: a fixed-width
 * column of category names beside the focused title's plot and a grid of title names. State flows
 * down from uiState, and clicks flow back up. A category click calls selectCategory, which makes
 * the view model switch the titles it lists. A title click calls selectItem and then onOpen, so
 * the title is already focused when the route moves on.
 */
package app.detail

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.catalog.Category

/** The movie or series list route: categories on the left, the chosen category's titles on the right; a title opens through [onOpen]. */
@Composable
fun ContentListScreen(onOpen: (VodItem) -> Unit, viewModel: ContentDetailViewModel) {
    val state by viewModel.uiState.collectAsState()
    // selectItem runs before onOpen, so focusedItem already holds the opened title when navigation
    // takes over.
    ContentListContent(state, viewModel::selectCategory, onItem = { item ->
        viewModel.selectItem(item)
        onOpen(item)
    })
}

/** The categories (the chosen one in bold), the titles, and the focused title's plot. */
@Composable
fun ContentListContent(state: VodUiState, onCategory: (String) -> Unit, onItem: (VodItem) -> Unit, modifier: Modifier = Modifier) {
    Row(modifier.fillMaxSize().padding(24.dp), horizontalArrangement = Arrangement.spacedBy(24.dp)) {
        LazyColumn(Modifier.width(220.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            // Only Category entries are listed. Clicking the "All" entry that the view model puts
            // first sends "__all__", which the view model passes on as a null category id.
            items(state.categories.filterIsInstance<Category>()) { category ->
                Text(
                    category.name,
                    Modifier.clickable { onCategory(category.id) }.padding(8.dp),
                    fontWeight = if (category.id == state.selectedCategoryId) FontWeight.Bold else FontWeight.Normal,
                )
            }
        }
        Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // The plot line appears only when a title is focused and that title has a plot.
            state.focusedItem?.plot?.let { plot -> Text(plot, style = MaterialTheme.typography.bodyMedium) }
            // Adaptive cells fit as many columns of at least 160 dp as the width allows. A 700 dp
            // wide pane holds 4 of them (4 × 160 + 3 × 12 spacing = 676), and the spare width is
            // shared among the columns.
            LazyVerticalGrid(GridCells.Adaptive(160.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                items(state.items) { item -> Text(item.title, Modifier.clickable { onItem(item) }.padding(8.dp)) }
            }
        }
    }
}
