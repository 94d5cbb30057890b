package app.collection

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.sync2.TmdbRepository

/** The collection screen's view model (DI id 20): the metadata repository and the route's saved state. */
class CollectionViewModel(
    internal val metadataRepository: TmdbRepository,
    internal val savedStateHandle: SavedStateHandle,
) : ViewModel()
