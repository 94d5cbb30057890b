package app.browse

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.sync2.TmdbRepository

/** The browse screen's view model (DI id 1): the metadata repository and the route's saved state. */
class BrowseViewModel(
    internal val metadataRepository: TmdbRepository,
    internal val savedStateHandle: SavedStateHandle,
) : ViewModel()
