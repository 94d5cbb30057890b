package com.brivetor.app

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import com.brivetor.app.data.model.Channel
import com.brivetor.app.ui.components.Channel as UIChannel
import com.brivetor.app.ui.screens.ChannelsScreen
import com.brivetor.app.ui.screens.ChannelsUiState
import com.brivetor.app.ui.viewmodel.ChannelsViewModel

/**
 * Composable wrapper for MainActivity content
 */
@Composable
private fun MainScreen(
    viewModel: ChannelsViewModel,
    onChannelClick: (Channel) -> Unit
) {
    // Collect UI state from ViewModel (single source of truth)
    val uiState by viewModel.uiState.collectAsState()
    
    // Map ViewModel's data models to UI models for ChannelsScreen
    val uiChannels = uiState.filteredChannels.map { channel ->
        UIChannel(
            id = channel.id,
            name = channel.name,
            category = channel.category,
            logoUrl = channel.logo,
            url = channel.url,
            isFavorite = channel.isFavorite
        )
    }
    
    // Loading and Error take over the screen only when no channels are held. A refresh or failure
    // with a cached list keeps showing Success.
    val channelsUiState = when {
        uiState.isLoading && uiState.channels.isEmpty() -> ChannelsUiState.Loading
        // The elvis fallback is needed because errorMessage, a property of another object, cannot
        // be smart-cast after the null check.
        uiState.errorMessage != null && uiState.channels.isEmpty() -> ChannelsUiState.Error(uiState.errorMessage ?: "Unknown error")
        else -> ChannelsUiState.Success(
            channels = uiChannels,
            categories = uiState.categories
        )
    }
    
    val selectedCategory = uiState.selectedCategory
    val searchQuery = uiState.searchQuery
    
    ChannelsScreen(
        uiState = channelsUiState,
        selectedCategory = selectedCategory,
        searchQuery = searchQuery,
        onSearchQueryChange = { viewModel.setSearchQuery(it) },
        onCategorySelected = { viewModel.selectCategory(it) },
        onChannelClick = { uiChannel ->
            // Find the matching channel from ViewModel
            val modelChannel = uiState.channels.find { it.id == uiChannel.id }
            if (modelChannel != null) {
                // The lookup uses the full list, not the filtered one. A click whose id is no
                // longer present is dropped silently.
                onChannelClick(modelChannel)
            }
        },
        onFavoriteClick = { uiChannel ->
            viewModel.toggleFavorite(uiChannel.id)
        },
        onRefresh = { viewModel.refreshChannels() }
    )
}
