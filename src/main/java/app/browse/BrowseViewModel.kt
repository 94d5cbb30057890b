package app.browse

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.sync2.PersonCreditsLoader
import app.sync2.PersonDetail
import app.sync2.TmdbRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * The browse screen's view model (DI id 1): the metadata repository and the route's saved state. The actor route
 * (`personId`) shows the person it loads ([PersonCreditsLoader]).
 */
class BrowseViewModel(
    internal val metadataRepository: TmdbRepository,
    internal val savedStateHandle: SavedStateHandle,
) : ViewModel() {
    private val personState = MutableStateFlow<PersonDetail?>(null)

    /** The person with their credits; null while loading, without a TMDB key, or when TMDB has no answer. */
    val person = personState.asStateFlow()

    init {
        savedStateHandle.get<Int>("personId")?.let { id ->
            viewModelScope.launch { personState.value = PersonCreditsLoader(metadataRepository, id).load() }
        }
    }
}
