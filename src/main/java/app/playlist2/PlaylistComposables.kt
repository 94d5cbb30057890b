/*
 * Renders the search screen from the view model's uiState and sends every edit of the query, tab
 * or playlist scope back through one local helper. That helper writes the change into the view
 * model's stateFlow and then calls updateQuery. Results are grouped under headings by category
 * name, and a click hands the current tab and the result to the caller.
 */
package app.playlist2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.FilterChip
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.player2.CategoryHeader
import com.brivetor.app.R

/** The search route's screens (the route passes the click handler, the view model comes from the DI graph). */
object PlaylistComposables {
    /** The tabs' labels: the group headings the search gives them. */
    private val tabLabels = mapOf(
        ItemDefaults.ALL to R.string.search_all, ItemDefaults.ALL_CHANNELS to R.string.all_channels,
        ItemDefaults.ALL_FILMS to R.string.all_films, ItemDefaults.ALL_SERIES to R.string.all_series,
        ItemDefaults.ALL_RADIO to R.string.all_radio, ItemDefaults.ALL_ON_NOW to R.string.on_now,
        ItemDefaults.ONLINE to R.string.search_online,
    )

    /**
     * The search screen: the query, the tabs, the playlists searched (when there are several), and the results under their group headings; a result opens
     * through [onOpen] with the tab shown when it is clicked (`StreamUrlAction` kind 6).
     */
    @Composable
    fun PlaylistOverviewScreen(onOpen: (ItemDefaults, SearchResultItem) -> Unit, viewModel: PlaylistViewModel = viewModel()) {
        val state by viewModel.uiState.collectAsState()
        // The query and the tab are stored before updateQuery, which reads them.
        fun search(change: (SearchUiState) -> SearchUiState) {
            // The change is applied to the latest stateFlow value, so fields the edit does not
            // touch keep what they held.
            viewModel.stateFlow.value = change(viewModel.stateFlow.value)
            viewModel.updateQuery()
        }
        Column(Modifier.fillMaxSize().padding(24.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            OutlinedTextField(state.query, { text -> search { it.copy(query = text) } }, Modifier.fillMaxWidth(),
                label = { Text(stringResource(R.string.search_hint)) }, singleLine = true)
            LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The tabs appear in the enum's declaration order, and getValue throws unless
                // every entry has a label in tabLabels.
                items(ItemDefaults.entries) { tab ->
                    FilterChip(tab == state.tab, { search { it.copy(tab = tab) } }, { Text(stringResource(tabLabels.getValue(tab))) })
                }
            }
            // The scope row is left out entirely while the state has no scopes.
            if (state.scopes.isNotEmpty()) LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // A scope whose playlistId is null stands for every playlist and gets the shared
                // label rather than its own name.
                items(state.scopes) { scope ->
                    FilterChip(scope.playlistId == state.scopePlaylistId, { search { it.copy(scopePlaylistId = scope.playlistId) } },
                        { Text(if (scope.playlistId == null) stringResource(R.string.search_all_playlists) else scope.name) })
                }
            }
            // The no-results text needs at least two characters after trimming, so a query of "a "
            // (trimmed to "a") shows nothing; while a search runs, only the bar shows.
            if (state.isSearching) LinearProgressIndicator(Modifier.fillMaxWidth())
            else if (state.query.trim().length >= 2 && state.results.isEmpty()) Text(stringResource(R.string.search_no_results))
            LazyColumn {
                // groupBy keeps each category in the order its first result appears, and results
                // with no category share one heading with an empty name.
                state.results.groupBy { it.categoryName.orEmpty() }.forEach { (group, results) ->
                    item(key = "group:$group") { CategoryHeader(group) }
                    // The key joins category, playlist and id, so the same channel id found in two
                    // playlists stays distinct among the list's keys.
                    items(results, key = { "${it.categoryName}:${it.playlistId}:${it.id}" }) { result ->
                        Column(Modifier.fillMaxWidth().clickable { onOpen(viewModel.uiState.value.tab, result) }.padding(8.dp)) {
                            Text(result.name, style = MaterialTheme.typography.bodyLarge)
                            // A second, smaller line appears only when the result carries a
                            // programme title.
                            result.programmeTitle?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
                        }
                    }
                }
            }
        }
    }
}
