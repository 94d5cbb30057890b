package app.details

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** The movie details route: the view model's details, library flag and messages; Back leaves through [onBack]. */
@Composable
fun MovieDetailScreen(viewModel: MovieDetailsViewModel, onBack: () -> Unit, onOpen: (Int, Boolean) -> Unit) {
    val state by viewModel.uiState.collectAsState()
    val library by viewModel.libraryState.collectAsState()
    val message by viewModel.message.collectAsState()
    BackHandler(onBack = onBack)
    MovieDetailContent(state, library.isFavorite, message, onOpen)
}

/**
 * A movie's title, facts, plot, sources (with their playlist's name when several playlists hold it)
 * and similar titles; a similar title opens through [onOpen] with its TMDB id and whether it is a series.
 */
@Composable
fun MovieDetailContent(
    state: MovieDetailUiState,
    isFavorite: Boolean,
    message: String?,
    onOpen: (Int, Boolean) -> Unit,
    modifier: Modifier = Modifier,
) {
    LazyColumn(modifier.fillMaxSize().padding(24.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        val error = state.errorMessage
        when {
            state.isLoading -> item { CircularProgressIndicator() }
            error != null -> item { Text(error) }
            else -> {
                item { Text(state.title, style = MaterialTheme.typography.headlineMedium) }
                val rating = state.ratings?.imdb ?: state.rating.takeIf { it > 0f }
                val facts = listOfNotNull(state.year, state.genre, rating?.let { "IMDb %.1f".format(it) }, state.certification,
                    state.runtimeMinutes?.let { "$it min" })
                item { Text(facts.joinToString(" · ")) }
                if (isFavorite) item { Text("In your library") }
                state.plot?.let { plot -> item { Text(plot) } }
                state.director?.let { director -> item { Text("Director: $director") } }
                items(state.sources) { source -> Text(listOfNotNull(source.label, state.serverNames[source.playlistId]).joinToString(" · ")) }
                if (state.moreLikeThis.isNotEmpty()) {
                    item { Text("More like this", style = MaterialTheme.typography.titleMedium) }
                    item {
                        LazyRow(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                            items(state.moreLikeThis) { title ->
                                Text(title.title, Modifier.clickable { onOpen(title.tmdbId, title.isSeries) }.padding(8.dp))
                            }
                        }
                    }
                }
            }
        }
        message?.let { text -> item { Text(text) } }
    }
}
