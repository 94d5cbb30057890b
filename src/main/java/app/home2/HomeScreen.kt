@file:JvmName("HomeScreenKt")
@file:JvmMultifileClass

package app.home2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import app.home.NavigateAction
import app.home.UrlBuilders
import app.theme.ColorSchemes
import app.theme.ThemeColors
import com.brivetor.app.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Gap between cards and rows, in dp. */
val spacing = 12.dp

/**
 * The home list: the menu (label, icon and action of each entry) on top, then a spinner while loading
 * with no rows yet, the error or the no-playlist hint, or one CategoryRow per row of the state. A
 * title opens its detail route through onNavigate; a continue-watching title goes to onOpenContinue
 * (its index in the row and that detail route) when one is given.
 */
@Composable
fun HomeContent(
    state: HomeUiState,
    playlistId: Long,
    onNavigate: (String) -> Unit,
    menu: ArrayList<Triple<String, Painter, () -> Unit>> = ArrayList(),
    showLiveTag: Boolean = false,
    modifier: Modifier = Modifier,
    onOpenContinue: ((Int, String) -> Unit)? = null,
) {
    Column(modifier.fillMaxSize().background(ThemeColors.background())) {
        if (menu.isNotEmpty()) {
            LazyRow(
                contentPadding = androidx.compose.foundation.layout.PaddingValues(spacing),
                horizontalArrangement = Arrangement.spacedBy(spacing),
            ) { ContentLambda(menu, showLiveTag).invoke(this) }
        }
        HomeRows(state, playlistId, onNavigate, onOpenContinue)
    }
}

@Composable
private fun HomeRows(state: HomeUiState, playlistId: Long, onNavigate: (String) -> Unit, onOpenContinue: ((Int, String) -> Unit)?) {
    Box(Modifier.fillMaxSize()) {
        when {
            state.rows.isEmpty() && (state.isLoading || state.rowsLoading) ->
                CircularProgressIndicator(Modifier.align(Alignment.Center), color = ThemeColors.accent())
            state.rows.isEmpty() && (state.errorMessage != null || !state.hasPlaylist) ->
                Text(
                    state.errorMessage ?: "No playlist yet",
                    Modifier.align(Alignment.Center),
                    color = ThemeColors.textSecondary,
                )
            else -> LazyColumn(
                contentPadding = androidx.compose.foundation.layout.PaddingValues(spacing),
                verticalArrangement = Arrangement.spacedBy(spacing),
            ) {
                items(state.rows, key = { it.catalogId }) { row ->
                    CategoryRow(row.title, row.items) { item ->
                        if (item is TitleKey) {
                            val title = item.item
                            val route = UrlBuilders.buildMovieDetailUrl(
                                playlistId,
                                movieId = title.playlistItemId ?: "",
                                imdbId = title.imdbId,
                                isSeries = title.isSeries,
                            )
                            if (row.catalogId == HomeViewModel.CONTINUE_WATCHING_ID && onOpenContinue != null) {
                                onOpenContinue(row.items.indexOf(item), route)
                            } else {
                                onNavigate(route)
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * The menu of a playlist's home: the twelve actions that the home takes (`NavigateAction` kinds 1 to 11 and its
 * radio default), each with its label and icon, less the entries hidden in the settings ([hidden], by id) and
 * sports while [sportsEnabled] is off. Kind 11 opens the same recordings route as kind 1, so one entry stands for both.
 */
@Composable
fun homeMenu(
    navController: NavController,
    playlistId: Long,
    hidden: Set<String> = emptySet(),
    sportsEnabled: Boolean = true,
): ArrayList<Triple<String, Painter, () -> Unit>> {
    val menu = ArrayList<Triple<String, Painter, () -> Unit>>()
    for ((id, label, icon, kind) in listOf(
        MenuEntry("livetv", R.string.home_menu_live_tv, R.drawable.ic_tv, 2),
        MenuEntry("movies", R.string.home_menu_movies, R.drawable.ic_movies, 4),
        MenuEntry("series", R.string.home_menu_series, R.drawable.ic_series, 5),
        MenuEntry("guide", R.string.home_menu_guide, R.drawable.ic_tv, 6),
        MenuEntry("catchup", R.string.home_menu_catchup, R.drawable.ic_cat_live, 7),
        MenuEntry("recordings", R.string.home_menu_recordings, R.drawable.ic_cat_movie, 1),
        MenuEntry("sports", R.string.home_menu_sports, R.drawable.ic_cat_series, 3),
        MenuEntry("radio", R.string.home_menu_radio, R.drawable.ic_cat_live, 12),
        MenuEntry("search", R.string.home_menu_search, R.drawable.ic_channel_placeholder, 10),
        MenuEntry("favorites", R.string.home_menu_favourites, R.drawable.ic_cat_movie, 9),
        MenuEntry("settings", R.string.home_menu_settings, R.drawable.ic_settings, 8),
    )) {
        if (id in hidden || id == "sports" && !sportsEnabled) continue
        menu.add(Triple(stringResource(label), painterResource(icon), { NavigateAction(navController, playlistId, kind).invoke(); Unit }))
    }
    return menu
}

/** One home menu entry: its id in the hidden-menu setting, label, icon and `NavigateAction` kind. */
private data class MenuEntry(val id: String, val label: Int, val icon: Int, val kind: Int)

/**
 * Opens the continue-watching entry at an index of its row through PlaylistCheckHandler: an entry
 * found in its playlist opens the given detail route, one found by its title opens that movie's or
 * show's route, and one not found tells so.
 */
@Composable
fun continueWatchingOpener(model: HomeViewModel, navController: NavController): (Int, String) -> Unit {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    return { index, route ->
        model.continueWatchingRows.value.getOrNull(index)?.let { item ->
            // Navigation runs on the main thread, whatever thread the look-up ends on.
            scope.launch(Dispatchers.Main) {
                PlaylistCheckHandler(
                    model, item, { navController.navigate(route) },
                    { movieId, _ -> navController.navigate(UrlBuilders.buildMovieDetailUrl(item.playlistId, movieId)) },
                    { seriesId, _ -> navController.navigate(UrlBuilders.buildSeriesUrl(seriesId, playlistId = item.playlistId)) },
                    context,
                )()
            }
        }
    }
}

/** One home row: its title over a horizontal list of its items. */
@Composable
fun CategoryRow(title: String, items: List<KeyedItem>, onItemClick: (KeyedItem) -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(spacing / 2)) {
        Text(title, color = ThemeColors.textPrimary, style = MaterialTheme.typography.titleMedium)
        LazyRow(horizontalArrangement = Arrangement.spacedBy(spacing)) {
            items(items, key = { it.key }) { item ->
                val label = if (item is TitleKey) item.item.title else item.key
                ListContent(label) { onItemClick(item) }
            }
        }
    }
}

/** One card: the title on a panel that takes the accent while focused. */
@Composable
fun ListContent(title: String, onClick: () -> Unit) {
    var focused by remember { mutableStateOf(false) }
    Box(
        Modifier
            .size(160.dp, 90.dp)
            .background(if (focused) ThemeColors.accent() else ThemeColors.colorBlue, ColorSchemes.baseScheme())
            .onFocusChanged { focused = it.isFocused }
            .clickable(onClick = onClick)
            .padding(8.dp),
        contentAlignment = Alignment.BottomStart,
    ) {
        Text(title, color = ThemeColors.textPrimary, maxLines = 2)
    }
}

/** One menu entry: its icon and label; highlighted (the live entry while live is on) takes the accent. */
@Composable
fun LabeledIcon(onClick: () -> Unit, label: String, icon: Painter, highlighted: Boolean) {
    var focused by remember { mutableStateOf(false) }
    Row(
        Modifier
            .background(if (focused || highlighted) ThemeColors.accent() else ThemeColors.colorBlue, ColorSchemes.defaultSchemeValue())
            .onFocusChanged { focused = it.isFocused }
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(icon, contentDescription = null, modifier = Modifier.size(20.dp))
        Text(label, color = ThemeColors.textPrimary)
    }
}
