/*
 * Shows an actor's page from BrowseViewModel.person. While the person is null it shows just a back
 * button and a spinner. Once loaded, it shows one adaptive grid: the first item spans the whole
 * row with the portrait, facts and biography, and each credit follows as its own poster cell.
 * Tapping a credit hands its TMDB id and series flag to onOpen.
 */
package app.browse

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.image.RemoteImage
import app.sync2.SimilarTitle
import com.brivetor.app.R

/**
 * The actor route's screen (`AboutScreens.ProfileScreen` of the older routing): the person's portrait and facts,
 * the biography, and the credits; a credit opens its details through [onOpen] (TMDB id, whether a series).
 */
@Composable
fun ProfileScreen(onBack: () -> Unit, onOpen: (Int, Boolean) -> Unit, viewModel: BrowseViewModel = viewModel()) {
    val person by viewModel.person.collectAsState()
    // The elvis returns from the composable after emitting the loading column. Everything below
    // therefore runs only with a loaded person, and the back button stays reachable while loading.
    val shown = person ?: return Column(Modifier.fillMaxSize().padding(24.dp)) {
        TextButton(onBack) { Text(stringResource(R.string.people_back)) }
        CircularProgressIndicator()
    }
    // Adaptive(140.dp) fits as many 140 dp columns as the width allows. For example, a 960 dp
    // screen leaves 912 dp after padding, and with 12 dp gaps that gives six columns.
    LazyVerticalGrid(GridCells.Adaptive(140.dp), Modifier.fillMaxSize().padding(24.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        // maxLineSpan makes the header take the whole row, whatever the column count.
        item(span = { GridItemSpan(maxLineSpan) }) {
            Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                RemoteImage(shown.profileUrl, shown.name, Modifier.size(120.dp, 180.dp))
                Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    TextButton(onBack) { Text(stringResource(R.string.people_back)) }
                    Text(shown.name, style = MaterialTheme.typography.headlineSmall)
                    // Null facts are dropped, so each of the department, birthday and birthplace
                    // gets a line only when known.
                    listOfNotNull(shown.knownForDepartment, shown.birthday, shown.placeOfBirth).forEach { Text(it) }
                    // Capped at eight lines, so a long biography cannot grow the header without
                    // limit.
                    shown.biography?.let { Text(it, style = MaterialTheme.typography.bodySmall, maxLines = 8) }
                }
            }
        }
        // filterIsInstance drops any credit that is not a SimilarTitle, because only those carry
        // the poster, id and series flag used below.
        items(shown.credits.filterIsInstance<SimilarTitle>()) { credit ->
            Column(Modifier.width(140.dp).clickable { onOpen(credit.tmdbId, credit.isSeries) }) {
                RemoteImage(credit.posterUrl, credit.title, Modifier.size(140.dp, 210.dp))
                // The fixed height makes one-line and two-line titles take the same space, so
                // cells in a row line up.
                Text(credit.title, Modifier.height(40.dp), maxLines = 2)
            }
        }
    }
}
