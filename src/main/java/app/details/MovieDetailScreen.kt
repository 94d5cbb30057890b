/*
 * Shows a movie's details and turns its actions into calls. MovieDetailScreen collects three view
 * model flows (details, library flags, a one-line message). It runs the content's callbacks as
 * view model and repository calls in a composition-scoped coroutine. Its one piece of local state,
 * the trailer address, swaps the full-screen trailer player in and out. MovieDetailContent holds
 * no state: it lays everything out in one lazy column whose first rows depend on whether the
 * details are loading, failed or ready, and the message always comes last.
 */
package app.details

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.sync2.TrailerStream
import app.sync2.getMovie
import app.ui.TrailerPlayerScreen
import kotlinx.coroutines.launch

/**
 * The movie details route: the view model's details, library flags and messages; Back leaves through [onBack]. A
 * source plays through [onPlay] with its playlist's movie id and the playlist; the trailer plays full screen in
 * [TrailerPlayerScreen] until Back or its end.
 */
@Composable
fun MovieDetailScreen(viewModel: MovieDetailsViewModel, onBack: () -> Unit, onOpen: (Int, Boolean) -> Unit, onPlay: (String, Long) -> Unit = { _, _ -> }) {
    val state by viewModel.uiState.collectAsState()
    val library by viewModel.libraryState.collectAsState()
    val message by viewModel.message.collectAsState()
    // Coroutines launched here are cancelled when the screen leaves composition, so a lookup still
    // running at that point never reaches onPlay.
    val scope = rememberCoroutineScope()
    // Null while no trailer plays; remember keeps the value across recompositions but not across
    // configuration changes.
    var trailer by remember { mutableStateOf<String?>(null) }
    BackHandler(onBack = onBack)
    // Read on every recomposition. Favourite and Watched act on this address and do nothing while
    // it is null.
    val url = viewModel.getStreamUrl()
    // Play looks the source's movie up through the playlist repository and hands its id and the
    // source's playlist id to onPlay; when the lookup returns null, the click has no effect.
    // Trailer copies the current trailerUrl, so a null one shows nothing.
    MovieDetailContent(state, library.isFavorite, message, onOpen,
        onPlay = { source -> scope.launch { viewModel.playlistRepository.getMovie(source.playlistId, source.streamUrl)?.let { onPlay(it.id, source.playlistId) } } },
        onFavourite = { url?.let { viewModel.promoteToLocal(it) } },
        onWatched = { url?.let { viewModel.demoteFromLocal(it) } },
        isWatched = library.isWatched,
        onRecord = { source -> scope.launch { viewModel.scheduleRecording(source, false) } },
        onTrailer = { trailer = state.trailerUrl },
    )
    // The player is emitted after the details. Closing it or reaching the end sets trailer back to
    // null, which removes the player. The stream is told whether the address contains ".m3u8".
    trailer?.let { trailerUrl ->
        TrailerPlayerScreen({ trailer = null }, TrailerStream(trailerUrl, null, trailerUrl.contains(".m3u8"), ""), { trailer = null }, false)
    }
}

/**
 * A movie's title, facts, plot, sources (with their playlist's name when several playlists hold it)
 * and similar titles; a similar title opens through [onOpen] with its TMDB id and whether it is a series. The
 * actions: Trailer (when one was found), Favourite and Watched (the library flags), and per source Play and Record.
 */
@Composable
fun MovieDetailContent(
    state: MovieDetailUiState,
    isFavorite: Boolean,
    message: String?,
    onOpen: (Int, Boolean) -> Unit,
    modifier: Modifier = Modifier,
    onPlay: (MovieSource) -> Unit = {},
    onFavourite: () -> Unit = {},
    onWatched: () -> Unit = {},
    isWatched: Boolean = false,
    onRecord: (MovieSource) -> Unit = {},
    onTrailer: () -> Unit = {},
) {
    LazyColumn(modifier.fillMaxSize().padding(24.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        val error = state.errorMessage
        // Loading wins over an error, and an error wins over the details, so a state with
        // isLoading set shows only the spinner even if an error message is present.
        when {
            state.isLoading -> item { CircularProgressIndicator() }
            error != null -> item { Text(error) }
            else -> {
                item { Text(state.title, style = MaterialTheme.typography.headlineMedium) }
                // The IMDb score from the fetched ratings wins over the movie's own rating, and an
                // own rating of 0 or less counts as none.
                val rating = state.ratings?.imdb ?: state.rating.takeIf { it > 0f }
                // Missing facts drop out before joining. For example, year "2010", no genre,
                // rating 8.84, no certification and 148 minutes give "2010 · IMDb 8.8 · 148 min".
                // The decimal separator follows the device's default locale.
                val facts = listOfNotNull(state.year, state.genre, rating?.let { "IMDb %.1f".format(it) }, state.certification,
                    state.runtimeMinutes?.let { "$it min" })
                item { Text(facts.joinToString(" · ")) }
                if (isFavorite) item { Text("In your library") }
                item {
                    Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                        if (state.trailerUrl != null) Action("Trailer", onTrailer)
                        // Favourite and Watched appear only when the movie has at least one
                        // source.
                        if (state.sources.isNotEmpty()) {
                            Action(if (isFavorite) "Remove from favourites" else "Add to favourites", onFavourite)
                            Action(if (isWatched) "Mark as unwatched" else "Mark as watched", onWatched)
                        }
                    }
                }
                state.plot?.let { plot -> item { Text(plot) } }
                state.director?.let { director -> item { Text("Director: $director") } }
                items(state.sources) { source ->
                    Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
                        // The playlist's name is added only when serverNames has an entry for the
                        // source's playlist id, and the two parts are joined with a middle dot.
                        Text(listOfNotNull(source.label, state.serverNames[source.playlistId]).joinToString(" · "))
                        Action("Play") { onPlay(source) }
                        Action("Record") { onRecord(source) }
                    }
                }
                if (state.moreLikeThis.isNotEmpty()) {
                    item { Text("More like this", style = MaterialTheme.typography.titleMedium) }
                    item {
                        LazyRow(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                            // Each similar title opens with its TMDB id and series flag, so a
                            // series can be opened from a movie page.
                            items(state.moreLikeThis) { title ->
                                Text(title.title, Modifier.clickable { onOpen(title.tmdbId, title.isSeries) }.padding(8.dp))
                            }
                        }
                    }
                }
            }
        }
        // The message row sits outside the when, so it also shows during loading and on error.
        message?.let { text -> item { Text(text) } }
    }
}

/** One action of the details: its label, clickable. */
@Composable
private fun Action(label: String, onClick: () -> Unit) {
    // Clickable comes before padding, so the padded area also takes the click.
    Text(label, Modifier.clickable(onClick = onClick).padding(8.dp), color = MaterialTheme.colorScheme.primary)
}
