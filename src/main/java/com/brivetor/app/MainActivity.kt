package com.brivetor.app

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.ViewModelProvider
import app.core.AppPreferences
import app.di.HierarchyListener
import app.di.MainActivityInjector
import app.home.HomeContent
import app.input.KeyDispatch
import app.sync2.ProfileRepository
import app.theme.AppTheme
import com.brivetor.app.patch.ExpiryReminder
import com.brivetor.app.data.model.Channel
import com.brivetor.app.ui.components.Channel as UIChannel
import com.brivetor.app.ui.screens.ChannelsScreen
import com.brivetor.app.ui.screens.ChannelsUiState
import com.brivetor.app.ui.viewmodel.ChannelsViewModel
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import dagger.hilt.internal.GeneratedComponentManagerHolder

/**
 * The launcher. It is injected as Hilt's generated activity would be: [MainActivityInjector] fills
 * the fields from the activity component once the context is available, and view models come from
 * the component's factory. Its content is the app theme around [HomeContent].
 */
class MainActivity : ComponentActivity(), GeneratedComponentManagerHolder {
    @JvmField
    var injected = false
    lateinit var appPreferences: AppPreferences
    lateinit var profileRepository: ProfileRepository

    private val componentManager by lazy { ActivityComponentManager(this) }
    private var savedStateHandleHolder: SavedStateHandleHolder? = null

    init {
        addOnContextAvailableListener(MainActivityInjector(this))
    }

    override fun componentManager(): ActivityComponentManager = componentManager

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getActivityFactory(this, super.defaultViewModelProviderFactory)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedStateHandleHolder = componentManager.savedStateHandleHolder.also {
            if (it.isInvalid) it.setExtras(defaultViewModelCreationExtras)
        }
        // Set before the content, so the Compose host is reported too.
        findViewById<ViewGroup>(android.R.id.content)?.setOnHierarchyChangeListener(HierarchyListener(this))
        ExpiryReminder.schedule(this)
        setContent {
            AppTheme {
                // The screens' plain texts take the theme's light text colour on its dark background.
                Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) { HomeContent() }
            }
        }
    }

    /** The shown screen's key handler ([KeyDispatch]) takes a remote key first. */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean =
        KeyDispatch.keyHandler?.invoke(event) == true || super.dispatchKeyEvent(event)

    override fun onDestroy() {
        super.onDestroy()
        savedStateHandleHolder?.clear()
    }

    /** A view added to the content: on a TV the system's grey focus overlay is turned off for it. */
    fun handleAddedView(view: View) {
        view.defaultFocusHighlightEnabled = false
    }
}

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
    
    ChannelsScreen(
        uiState = channelsUiState,
        selectedCategory = uiState.selectedCategory,
        searchQuery = uiState.searchQuery,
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
