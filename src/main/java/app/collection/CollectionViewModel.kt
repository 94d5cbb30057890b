package app.collection

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.sync2.RecommendationsLoader
import app.sync2.SimilarTitle
import app.sync2.Studio
import app.sync2.TmdbCompanyFetcher
import app.sync2.TmdbRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * The collection screen's view model (DI id 20): the metadata repository and the route's saved state. The studio
 * route (`companyId`) shows the company ([TmdbCompanyFetcher]) and its movies and shows ([RecommendationsLoader]).
 */
class CollectionViewModel(
    internal val metadataRepository: TmdbRepository,
    internal val savedStateHandle: SavedStateHandle,
) : ViewModel() {
    private val studioState = MutableStateFlow<Studio?>(null)
    private val titlesState = MutableStateFlow<List<SimilarTitle>?>(null)

    /** The company's record; null while loading or when TMDB has none. */
    val studio = studioState.asStateFlow()

    /** The company's titles, most voted first; null while loading. */
    val titles = titlesState.asStateFlow()

    init {
        savedStateHandle.get<Int>("companyId")?.let { id ->
            viewModelScope.launch {
                studioState.value = TmdbCompanyFetcher(metadataRepository, id)(this)
                titlesState.value = RecommendationsLoader(metadataRepository, id).load()
            }
        }
    }
}
