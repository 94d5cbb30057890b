/*
 * Renders the channel list from a ChannelsUiState and passes every user action back through
 * callbacks. Search text, the selected category and favourites are owned by the caller; the screen
 * keeps only a local refreshing flag. Loading shows a spinner, Error shows its message with a
 * Retry that calls onRefresh, and Success shows a category chip row above an adaptive grid.
 * Everything is wrapped in IPTVAppTheme.
 */
package com.brivetor.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.brivetor.app.ui.components.Channel
import com.brivetor.app.ui.theme.IPTVAppTheme

/**
 * The channel list: a search field, a row of category chips ("All" first) and a grid of channel
 * cards, or a spinner while loading and the message with a retry button on an error.
 */
@Composable
fun ChannelsScreen(
    uiState: ChannelsUiState,
    selectedCategory: String?,
    searchQuery: String,
    onSearchQueryChange: (String) -> Unit,
    onCategorySelected: (String?) -> Unit,
    onChannelClick: (Channel) -> Unit,
    onFavoriteClick: (Channel) -> Unit,
    onRefresh: () -> Unit
) = IPTVAppTheme {
    // Kept across recompositions and false at first, so the refresh button starts enabled.
    val isRefreshing = remember { mutableStateOf(false) }
    // Keyed on uiState, so each new state the caller publishes clears the flag and re-enables the
    // refresh button.
    LaunchedEffect(uiState) { isRefreshing.value = false }

    Column(modifier = Modifier.fillMaxSize().padding(8.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            OutlinedTextField(
                value = searchQuery,
                onValueChange = onSearchQueryChange,
                label = { Text("Search") },
                singleLine = true,
                modifier = Modifier.weight(1f)
            )
            // The button stays disabled while isRefreshing is true, which blocks repeated
            // refreshes until the next state arrives.
            IconButton(onClick = ChannelsRefreshAction(onRefresh, isRefreshing), enabled = !isRefreshing.value) {
                Icon(Icons.Default.Refresh, contentDescription = "Refresh")
            }
        }
        when (uiState) {
            is ChannelsUiState.Loading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
            is ChannelsUiState.Error -> Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(uiState.message)
                // Retry calls onRefresh directly, so it does not touch isRefreshing.
                Button(onClick = onRefresh) { Text("Retry") }
            }
            is ChannelsUiState.Success -> {
                val categories = uiState.categories
                LazyRow(modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
                    // The fixed first chip is outside the counted items, so index 0 below is
                    // categories[0].
                    item { CategoryFilterRowItem(selectedCategory, onCategorySelected)(this) }
                    // Keys come from each category, so a chip keeps its identity when the list
                    // changes instead of following its index.
                    items(
                        count = categories.size,
                        key = CategoryFilterRowItemKey({ it!! }, categories),
                        contentType = CategoryFilterRowContentType(CategoryFilterRowNullKey, categories)
                    ) { index ->
                        CategoryFilterRowItemContent(categories, selectedCategory, onCategorySelected)(this, index)
                    }
                }
                val channels = uiState.channels
                // A successful load with no channels shows a message instead of an empty grid. The
                // chip row above stays, so another category can still be chosen.
                if (channels.isEmpty()) {
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { Text("No channels") }
                } else {
                    // Fits as many columns as keep each at least 220dp wide. With 900dp of
                    // available width that gives 4 columns, since 5 would need 1100dp.
                    LazyVerticalGrid(columns = GridCells.Adaptive(minSize = 220.dp)) {
                        // Keys come from each Channel, so item state and scroll position follow
                        // the channel rather than its index when search or category changes the
                        // list.
                        items(
                            count = channels.size,
                            key = ChannelsGridItemKey({ ChannelsGridKey(it as Channel) }, channels),
                            contentType = ChannelsGridContentType(ChannelsGridNullKey, channels)
                        ) { index ->
                            ChannelsGridItemContent(channels, onChannelClick, onFavoriteClick)(this, index)
                        }
                    }
                }
            }
        }
    }
}
