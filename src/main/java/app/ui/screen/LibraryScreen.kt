/*
 * LibraryScreen collects the view model's items flow and passes the list, the open callback and
 * the view model's remove to LibraryContent. LibraryContent draws a padded lazy column with one
 * row per title.
 */
package app.ui.screen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.sync2.FavoriteItem

/** The library route: the profile's favourite titles; a title opens through [onOpen], and Remove takes it out of the library. */
@Composable
fun LibraryScreen(viewModel: LibraryViewModel, onOpen: (FavoriteItem) -> Unit) {
    // collectAsState recomposes this screen on every emission, and the StateFlow's current value
    // is the first list shown.
    val items by viewModel.items.collectAsState()
    LibraryContent(items, onOpen, viewModel::remove)
}

@Composable
fun LibraryContent(items: List<FavoriteItem>, onOpen: (FavoriteItem) -> Unit, onRemove: (FavoriteItem) -> Unit, modifier: Modifier = Modifier) {
    LazyColumn(modifier.fillMaxSize().padding(24.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // With no items, a single message item is shown and the items call below adds nothing.
        if (items.isEmpty()) item { Text("Your library is empty") }
        // Rows are keyed by contentKey, so each key must be unique in the list, because LazyColumn
        // throws on a repeated key.
        items(items, key = { it.contentKey }) { item ->
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                Text(item.title, Modifier.clickable { onOpen(item) }.padding(8.dp))
                TextButton(onClick = { onRemove(item) }) { Text("Remove") }
            }
        }
    }
}
